package com.galmeto.meshow.shop;

import android.content.DialogInterface;

/**
 * Confirms a car purchase: sends it to the server (10005012) and shows the progress dialog
 * that CarShop.onMsg closes when the answer comes.
 */
final class BuyCarConfirmListener implements DialogInterface.OnClickListener {
	private CarShop shop;
	private int carId;

	BuyCarConfirmListener(CarShop shop, int carId) {
		this.shop = shop;
		this.carId = carId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		shop.buyCar(carId);
	}
}
