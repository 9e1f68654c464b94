/*
 * Keeps a single highlighted row in a CarPagerAdapter. A click paints the previously selected row
 * white, records this row and its Car as the adapter's selection, and gives the row the adapter's
 * highlight color.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.shop.Car;

final class CarItemClickListener implements OnClickListener{
	private Car car;
	private View itemView;
	private CarPagerAdapter adapter;
	
	
	
	CarItemClickListener(CarPagerAdapter carPagerAdapter, Car car, View convertView) {
		this.adapter = carPagerAdapter;
		this.car = car;
		this.itemView = convertView;
	}

	@Override
	public final void onClick(View v) {
		// currentView is null until the first click, so there is nothing to reset then.
		if (adapter.currentView != null) {
			adapter.currentView.setBackgroundColor(Color.WHITE);
		}
		adapter.currentView = this.itemView;
		adapter.selectedCar = this.car;
		this.itemView.setBackgroundColor(adapter.highlightColor);
	}
	
}
