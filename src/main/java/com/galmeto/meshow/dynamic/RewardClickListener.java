package com.galmeto.meshow.dynamic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * Rewards the post: the user picks an amount from the reward list. A visitor is sent to log in.
 * When the balance is below amount times the reward cost, the not-enough-money dialog shows and
 * nothing is sent; otherwise the reward (10006013) is sent.
 */
final class RewardClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private MessageDetailedImage activity;

	RewardClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (UserSettings.getInstance().isGuest()) {
			activity.startLogin();
			return;
		}
		if (activity.rewardTexts == null || activity.rewardTexts.length == 0)
			return;
		new AlertDialog.Builder(activity).setTitle(R.string.kk_news_dynamic_reward2)
				.setItems(activity.rewardTexts[0], this).setNegativeButton(R.string.kk_cancel, null).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		int amount;
		try {
			amount = Integer.parseInt(activity.rewardLabels[which].trim());
		} catch (Exception e) {
			return;
		}
		UserSettings settings = UserSettings.getInstance();
		if (settings.getLastUpdateTime() < (long) amount * settings.getRewardListCost()) {
			activity.showNoMoneyDialog();
			return;
		}
		if (MeshowUtils.getNetworkType(activity) == 0) {
			MeshowUtils.showShortToastRes(activity, R.string.kk_error_no_network);
			return;
		}
		// userDynamicRewardEx sends the second argument as toUserId and the third as newsId.
		HttpTask task = HttpTaskManager.getInstance().newVoteTask(settings.getActorId(),
				activity.userDynamic.getUserId(), activity.userDynamic.getSourceType(), amount,
				settings.getActorId(), 0);
		if (task != null)
			activity.dataStore.enqueue(task);
	}
}
