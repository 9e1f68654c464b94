/*
 * Sends the chosen park price and closes the price dialog. The Integer tag of the price view, the
 * host dialog's index + 1 and the car's type go to ApiHelper.getPriceMsg, and the result goes to
 * the popup callback of the host's own host.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.shop.Car;

final class PriceConfirmListener implements OnClickListener {
	private TextView priceView;
	private Car car;
	private ParkCarPriceDialog host;
	private Dialog dialog;

	PriceConfirmListener(ParkCarPriceDialog host, TextView priceView, Car car, Dialog dialog) {
		this.host = host;
		this.priceView = priceView;
		this.car = car;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Without an Integer tag nothing is sent and the dialog stays open.
		if (priceView.getTag() != null && priceView.getTag() instanceof Integer) {
			int price = (Integer) priceView.getTag();
			String url = ApiHelper.getPriceMsg(host.index + 1, price, car.carType);
			if (host.host.popupCallback != null)
				host.host.popupCallback.send(url);
			dialog.dismiss();
		}
	}

}
