/*
 * Takes the car picked in the car selector and acts on the parking spot's state. If
 * parkState.count is zero, it sends a price request at once; otherwise it opens a price dialog.
 * Each instance is built for one spot, with its host, the spot's state and the spot's index.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ParkCarInfo;
import com.galmeto.meshow.shop.Car;

public class ParkCarPriceDialog {

	final ParkCarInfo parkState;
	final int index;

	public void onCarSelected(Car car) {
		if (parkState.count == 0) {
			// 无车的情况直接购买，不弹出出价的对话框
			String url = ApiHelper.getPriceMsg(index + 1, 0, car.carType);
			if (host.popupCallback != null)
				host.popupCallback.send(url);
		} else {
			// 有车的情况下，直接输出价格的对话框
			Dialog dialog = null;
			int curPrice = parkState.rank;
			dialog = new Dialog(host.context, R.style.Theme_KKDialog);
			dialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(host.context).inflate(R.layout.kk_room_grab_seat_dialog, null);
			TextView minPrice = ((TextView) view.findViewById(R.id.sofa_min_price));
			// The lowest allowed price is rank plus price. For example, rank 500 and price 100
			// give 600, which appears in the minimum-price label and, with the money suffix, in
			// the price field.
			int lowestPrice = curPrice + parkState.price;
			minPrice.setText(host.context.getString(R.string.kk_room_park_car_min_price, lowestPrice + ""));
			TextView priceEdit = (TextView) view.findViewById(R.id.num_edit);
			priceEdit.setText(lowestPrice + host.context.getString(R.string.kk_money));
			// The tag holds the number without the money suffix, for the price listeners given
			// this field.
			priceEdit.setTag(lowestPrice);
			priceEdit.setOnClickListener(new PriceClickListener(this, priceEdit));
			view.findViewById(R.id.cancel_btn).setOnClickListener(new DismissDialogListener(this, dialog));
			view.findViewById(R.id.ok_btn).setOnClickListener(new PriceConfirmListener(this, priceEdit, car, dialog));
			dialog.setContentView(view);
			dialog.show();
		}
	}

	ParkCarPriceDialog(RoomInfoPopLayout host, ParkCarInfo parkState, int index) {
		this.host = host;
		this.parkState = parkState;
		this.index = index;
	}

	final RoomInfoPopLayout host;
}
