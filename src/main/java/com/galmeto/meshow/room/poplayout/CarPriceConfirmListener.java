/*
 * Sends the price chosen in a dialog and closes the dialog. The price is read from the price
 * view's Integer tag and passed to ApiHelper.getPriceMsg with position + 1 and the first car's
 * type. The resulting request goes to the layout's popup callback.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

final class CarPriceConfirmListener implements OnClickListener {
	private TextView priceView;
	private int position;
	private ArrayList cars;
	private RoomInfoPopLayout owner;
	private Dialog dialog;

	CarPriceConfirmListener(RoomInfoPopLayout owner, TextView priceView, int position, ArrayList cars, Dialog dialog) {
		this.owner = owner;
		this.priceView = priceView;
		this.position = position;
		this.cars = cars;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Without an Integer tag nothing is sent and the dialog stays open.
		if (priceView.getTag() != null && priceView.getTag() instanceof Integer) {
			int price = (Integer) priceView.getTag();
			String url = ApiHelper.getPriceMsg(position + 1, price, ((Car) this.cars.get(0)).carType);
			if (owner.popupCallback != null)
				owner.popupCallback.send(url);
			dialog.dismiss();
		}
	}

}
