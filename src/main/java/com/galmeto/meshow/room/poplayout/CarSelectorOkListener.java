/*
 * OK handler for the car selector. When the pager adapter has a car chosen, it hands that car to
 * the price dialog and closes the selector. When no car is chosen, it shows a toast and leaves the
 * dialog open.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.util.MeshowUtils;

final class CarSelectorOkListener implements android.view.View.OnClickListener {

	private CarSelectorDialog selector;

	CarSelectorOkListener(CarSelectorDialog carselectordialog) {
		selector = carselectordialog;
	}

	public final void onClick(View view) {
		Car car = selector.carAdapter.getSelectedCar();
		if (car == null) {
			MeshowUtils.showShortToastRes(selector.host.context, R.string.kk_room_park_no_car_selected);
		} else {
			// The car is handed over before dismiss because the dismiss listener sets priceDialog
			// to null.
			selector.priceDialog.onCarSelected(car);
			selector.dialog.dismiss();
		}
	}
}
