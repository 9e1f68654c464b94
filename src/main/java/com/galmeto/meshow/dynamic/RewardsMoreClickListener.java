/*
 * Turns the activity's rewardList into numbered rows and shows them in a dialog whose rows do
 * nothing when tapped. A null or empty list shows no dialog.
 */
package com.galmeto.meshow.dynamic;

import android.app.AlertDialog;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.RewardUser;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * "More rewarders": lists every rewarder loaded for the post with the amount given.
 */
final class RewardsMoreClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	RewardsMoreClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.rewardList == null || activity.rewardList.isEmpty())
			return;
		String[] rows = new String[activity.rewardList.size()];
		for (int i = 0; i < rows.length; i++) {
			// Each entry must be a RewardUser.
			RewardUser user = (RewardUser) activity.rewardList.get(i);
			// For index 2 the row begins "3.  x", followed by the formatCount text of rewardCount.
			rows[i] = (i + 1) + ".  x" + MeshowUtils.formatCount(user.rewardCount);
		}
		new AlertDialog.Builder(activity).setTitle(R.string.kk_news_dynamic_reward2).setItems(rows, null)
				.setNegativeButton(R.string.kk_cancel, null).show();
	}
}
