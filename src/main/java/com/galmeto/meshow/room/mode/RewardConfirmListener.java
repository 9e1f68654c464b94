/*
 * Confirm handler for the reward picker. It either opens the recharge dialog or sends one vote
 * request for the holder's news, then marks the picker as sending.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.widget.pick.PickerDialog;

final class RewardConfirmListener implements OnClickListener {
	private RewardClickListener owner;
	private PickerDialog rewardDialog;

	RewardConfirmListener(RewardClickListener owner, PickerDialog d) {
		this.owner = owner;
		this.rewardDialog = d;
	}

	public final void onClick(View v) {

		// rewardAmounts entries must be decimal integers, since parseInt throws on anything else.
		owner.owner.rewardAmount = Integer.parseInt(owner.owner.rewardAmounts[rewardDialog.getSelectedIndex()]);
		// The user's getLastUpdateTime value must reach amount times cost. For example, amount 5
		// at cost 100 needs 500, so a value of 300 opens the recharge dialog.
		if (UserSettings.getInstance().getLastUpdateTime() < owner.owner.rewardAmount
				* UserSettings.getInstance().getRewardListCost()) {
			owner.owner.showRechargeDialog();
			rewardDialog.dismiss();
			return;
		}

		// Confirms are ignored while a request is marked as sending.
		if (rewardDialog.isSending()) {
			return;
		}

		HttpTaskManager.getInstance().newVoteTask(
				UserSettings.getInstance().getActorId(),UserSettings.getInstance().getActorId(), owner.owner.getMessageType(),
				Integer.valueOf(owner.owner.rewardAmounts[rewardDialog.getSelectedIndex()]), -1, -1);

		rewardDialog.setSending(true);
		rewardDialog.updateState();
	}
}
