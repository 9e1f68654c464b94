/*
 * Runs when the car selector closes. It drops the selector's cars, price dialog and dot layout so
 * that the next show rebuilds the dialog from fresh data, and it detaches and resets the pager
 * adapter.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

final class CarSelectorDismissListener implements android.content.DialogInterface.OnDismissListener {

	private CarSelectorDialog selector;

	CarSelectorDismissListener(CarSelectorDialog carselectordialog) {
		selector = carselectordialog;
	}

	public final void onDismiss(DialogInterface dialog) {
		selector.cars = null;
		selector.priceDialog = null;
		selector.indexLayout = null;
		if (selector.carPager != null)
			selector.carPager.setAdapter(null);
		if (selector.carAdapter != null)
			selector.carAdapter.reset();
	}
}
