/*
 * Cancel button handler for the car selector; it only dismisses the shared dialog, and that
 * dismissal runs the selector's dismiss cleanup.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class CarSelectorCancelListener implements android.view.View.OnClickListener {

	private CarSelectorDialog selector;

	CarSelectorCancelListener(CarSelectorDialog carselectordialog) {
		selector = carselectordialog;
	}

	public final void onClick(View view) {
		selector.dialog.dismiss();
	}
}
