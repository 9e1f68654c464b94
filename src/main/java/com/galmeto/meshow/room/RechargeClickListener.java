package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * "Give money" button of the not-enough-money dialog: opens the payment methods (the video layout
 * may hold that back first).
 */
final class RechargeClickListener implements DialogInterface.OnClickListener {
	private ChatRoom room;

	RechargeClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ChatRoom.openPaymentMethods(room);
	}
}
