package com.galmeto.meshow.shop;

import android.view.View;

/**
 * The buy button of a car in the grid; the button's tag is its Car.
 */
final class BuyCarClickListener implements View.OnClickListener {
	private CarAdapter adapter;

	BuyCarClickListener(CarAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Car) {
			adapter.confirmBuy((Car) tag);
		}
	}
}
