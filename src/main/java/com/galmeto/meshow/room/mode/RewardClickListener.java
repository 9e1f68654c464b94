/*
 * Reward button handler. Guests are shown the login dialog instead. Other users get a picker of
 * the holder's reward options, whose title and buttons are made visible after show(). Confirming
 * the choice goes to RewardConfirmListener, which reads the picker's selected index.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.widget.pick.PickerDialog;

final class RewardClickListener implements OnClickListener {

	final PicTextAudioHolder owner;

	RewardClickListener(PicTextAudioHolder owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {

		if (UserSettings.getInstance().isGuest()) {
			owner.showLoginDialog();
			return;
		}
		final PickerDialog d = new PickerDialog(owner.context,
				owner.rewardOptions, owner.rewardOptionLabels, 1);
		d.show();
		d.setTitleVisible(true);
		d.setButtonVisible(true);
		d.setTitle(owner.context.getString(R.string.kk_news_dynamic_reward2));
		d.setOnConfirmListener(new RewardConfirmListener(this, d));
	}
}
