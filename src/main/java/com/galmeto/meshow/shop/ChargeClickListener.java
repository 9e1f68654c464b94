package com.galmeto.meshow.shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.fillmoney.PaymentMethods;

/**
 * The "give money" button of the not-enough-money dialog: opens the recharge screen with the
 * shop's room id.
 */
final class ChargeClickListener implements DialogInterface.OnClickListener {
	private Activity activity;
	private int roomId;

	ChargeClickListener(CarShop shop) {
		this.activity = shop;
		this.roomId = shop.roomId;
	}

	ChargeClickListener(VipShop shop) {
		this.activity = shop;
		this.roomId = shop.roomId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		Intent intent = new Intent(activity, PaymentMethods.class);
		intent.putExtra("PaymentMethods.roomid", roomId);
		activity.startActivity(intent);
	}
}
