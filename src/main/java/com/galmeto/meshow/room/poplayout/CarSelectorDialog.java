/*
 * Builds and shows a paged car picker for a RoomInfoPopLayout host: a ViewPager of cars over a row
 * of dot indicators, with cancel and OK buttons. The caller must fill cars before calling show,
 * and also priceDialog, which the OK handler uses. The page, cancel, OK and dismiss listeners read
 * and write these package fields directly. Dismissing clears cars, priceDialog and indexLayout, so
 * each new showing needs cars set again.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

import java.util.ArrayList;

final class CarSelectorDialog {

	public final void show() {
		// With null or empty cars nothing is shown, so after a dismiss the selector stays hidden
		// until cars is set again.
		if (cars == null || cars.size() == 0)
			return;
		// The dialog and its pages are built on the first call, and again after a dismiss has
		// cleared the dot layout. Other calls just show the same dialog.
		if (dialog == null || indexLayout == null) {
			dialog = new Dialog(host.context, R.style.Theme_KKDialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new CarSelectorDismissListener(this));
			View view = LayoutInflater.from(host.context).inflate(R.layout.kk_room_grab_park_car_selector, null);
			// The page count is half the car count rounded up: 5 cars give 3 pages and 4 cars give
			// 2. One dot is added per page.
			int size = cars.size() % 2 != 0 ? cars.size() / 2 + 1 : cars.size() / 2;
			indexLayout = (LinearLayout) (view.findViewById(R.id.idx_layout));
			for (int i = 0; i < size; i++) {
				ImageView idxImg = RoomInfoPopLayout.createCarItemView(host);
				// Only the dot at currentIndex starts selected; the page listener moves that mark
				// as pages change.
				if (i == currentIndex)
					idxImg.setImageResource(R.drawable.kk_gift_pop_idx_selected);
				else
					idxImg.setImageResource(R.drawable.kk_gift_pop_idx_normal);
				indexLayout.addView(idxImg);
			}

			carPager = ((ViewPager) (view.findViewById(R.id.cars_selector)));
			carPager.setOnPageChangeListener(new CarSelectorPageListener(this));
			carAdapter = new CarPagerAdapter(host, cars);
			carAdapter.setCount(size);
			carPager.setAdapter(carAdapter);
			view.findViewById(R.id.cancel_btn).setOnClickListener(new CarSelectorCancelListener(this));
			view.findViewById(R.id.ok_btn).setOnClickListener(new CarSelectorOkListener(this));
			dialog.setContentView(view);
		}
		dialog.show();
	}

	Dialog dialog;
	ViewPager carPager;
	CarPagerAdapter carAdapter;
	ArrayList cars;
	int currentIndex;
	LinearLayout indexLayout;
	ParkCarPriceDialog priceDialog;
	final RoomInfoPopLayout host;

	CarSelectorDialog(RoomInfoPopLayout host) {
		this.host = host;
	}
}
