package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.fillmoney.PaymentMethods;

/**
 * "Give money" button of the not-enough-money prompts (adventure and song choice): opens the
 * payment methods.
 */
final class GiveMoneyClickListener implements DialogInterface.OnClickListener {
	private Activity activity;

	GiveMoneyClickListener(AdventureController controller) {
		this.activity = controller.activity;
	}

	GiveMoneyClickListener(ChoiceSongRequester requester) {
		this.activity = requester.choiceSong;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, PaymentMethods.class));
	}
}
