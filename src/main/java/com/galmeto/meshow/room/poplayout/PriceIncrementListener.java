/*
 * Raises the shown price when a raise button is clicked: the clicked view's Integer tag is added
 * to the car's base price, and the sum becomes both the price view's tag and its text with the
 * money suffix.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ParkCarInfo;

final class PriceIncrementListener implements OnClickListener {
	private TextView priceView;
	private ParkCarInfo item;
	private RoomInfoPopLayout owner;

	PriceIncrementListener(RoomInfoPopLayout owner, TextView priceView, ParkCarInfo item) {
		this.owner = owner;
		this.priceView = priceView;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (priceView.getTag() != null && priceView.getTag() instanceof Integer) {
			// the clicked view's tag holds the increment over the base price
			int v2 = ((Integer) v.getTag()).intValue();
			// Always adds to the base price, never to the current one, so repeated clicks don't
			// pile up: a base of 100 with a 20 button gives 120 each time.
			int newPrice = v2 + item.price;
			priceView.setTag(newPrice);
			priceView.setText(newPrice + owner.context.getString(R.string.kk_money));
		}
	}
}
