/*
 * Pages a car list two cars per page for a ViewPager, so page n shows cars 2n and 2n+1, and the
 * selected car's slot gets a green background. Each page view is built once and kept in views in
 * the order it was built. Later requests for that position return the kept view. The page count
 * comes from setCount, not from the list size. reset drops the list, the kept pages and the
 * selection.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

final class CarPagerAdapter extends PagerAdapter {
	private int count;
	private ArrayList cars;
	Car selectedCar;
	View currentView;
	final int highlightColor = Color.parseColor("#9ACA00");

	final Car getSelectedCar() {
		return selectedCar;
	}

	/**
	 * After reset, cars is null, so instantiateItem returns null for every page.
	 */
	public final void reset() {
		this.count = 0;
		this.cars = null;
		views.clear();
		this.selectedCar = null;
		this.currentView = null;
	}

	final RoomInfoPopLayout owner;

	CarPagerAdapter(RoomInfoPopLayout owner, ArrayList cars) {
		this.owner = owner;
		this.cars = cars;
		this.views = new ArrayList();
	}

	void setCount(int count) {
		this.count = count;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private ArrayList views;

	@Override
	public final Object instantiateItem(View container, final int position) {

		Object item = null;

		// With no cars, no page is built and null is returned.
		if (cars == null || cars.size() == 0) {
			return null;
		}

		// A page built earlier is returned from the cache without being added to the container
		// again, and its slots are not rebound.
		if (position < views.size()) {
			item = views.get(position);
			return item;
		}
		View carView = LayoutInflater.from(owner.context).inflate(R.layout.kk_room_grab_park_car_item, null);
		Car car1 = null, car2 = null;
		// Example: page 2 of a 5-car list takes index 4 as car1; index 5 is past the end, so car2
		// stays null and its slot is hidden.
		if (position * 2 < cars.size())
			car1 = (Car) cars.get(position * 2);
		if ((position * 2 + 1) < cars.size())
			car2 = (Car) cars.get(position * 2 + 1);

		setCarInfo(carView.findViewById(R.id.item1).findViewById(R.id.bound_wrap), car1);
		setCarInfo(carView.findViewById(R.id.item2).findViewById(R.id.bound_wrap), car2);
		((ViewPager) container).addView(carView);
		this.views.add(carView);
		item = carView;

		return item;
	}

	@SuppressWarnings("unchecked")
	private void setCarInfo(View carView, final Car car) {
		// A missing slot view is skipped; a null car hides the slot with INVISIBLE, so it keeps
		// its space on the page.
		if (carView == null) {
			return;
		}
		if (car == null) {
			carView.setVisibility(View.INVISIBLE);
			return;
		}
		if (car.equals(selectedCar)) {
			carView.setBackgroundColor(highlightColor);
		} else {
			carView.setBackgroundColor(Color.WHITE);
		}
		carView.setOnClickListener(new CarItemClickListener(this, car, carView));
		ImageView carThumb = (ImageView) carView.findViewById(R.id.car_thumb);
		String carUrl = car.thumb;
		if (!TextUtils.isEmpty(carUrl)) {
			// Each image loader is stored as its view's tag before it starts.
			AsyncTask loadImage = new CarListImageLoader(this, carThumb);
			carThumb.setTag(loadImage);
			loadImage.execute(new String[]{carUrl});
		}
		//设置车名
		TextView carName = (TextView) carView.findViewById(R.id.car_name);
		carName.setText(car.name);

		//设置车效果
		ImageView carIcon = (ImageView) carView.findViewById(R.id.car_icon);
		//load icon
		String carSvga = car.detail;
		if (!TextUtils.isEmpty(carSvga)) {
			AsyncTask loadImage = new CarPopImageLoader(this, carIcon);
			carIcon.setTag(loadImage);
			loadImage.execute(new String[]{carSvga});
		}
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		// pages stay cached in views and are not removed
	}
}
