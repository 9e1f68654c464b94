package com.galmeto.meshow.dynamic;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Give money" in the not-enough-money dialog opens the payment screen by class name; a missing
 * class only logs a stack trace.
 */
final class GiveMoneyClickListener implements DialogInterface.OnClickListener {
	private MessageDetailedImage activity;

	GiveMoneyClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			Intent intent = new Intent(activity, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
			activity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
