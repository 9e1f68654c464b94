package com.galmeto.meshow.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

import java.util.ArrayList;

/**
 * The car grid of CarShop: thumb, name, price and a buy button per car. A buy goes through a
 * confirm dialog and the server; the grid marks a car as owned only when the server's 10005012
 * reply reaches onCarBought.
 */
final class CarAdapter extends BaseAdapter {
	private Context context;
	private CarShop shop;
	private final ArrayList<Car> cars = new ArrayList<Car>();
	/** total number of cars the server has, as given with the last list */
	int total;

	CarAdapter(Context context, CarShop shop) {
		this.context = context;
		this.shop = shop;
	}

	/**
	 * Copies the list (the caller clears its own afterwards); cars already shown are kept once.
	 */
	final void setCars(ArrayList<Car> list, int total) {
		this.total = total;
		if (list != null) {
			for (Car car : list) {
				if (car != null && !cars.contains(car)) {
					cars.add(car);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The server accepted the purchase of car id carId: the car now counts one more owned.
	 */
	final void onCarBought(int carId) {
		for (Car car : cars) {
			if (car.id == carId) {
				car.count++;
			}
		}
		notifyDataSetChanged();
	}

	final void release() {
		cars.clear();
		shop = null;
		context = null;
	}

	/**
	 * Asks to confirm, then sends the buy request; the answer comes back to CarShop.onMsg.
	 */
	final void confirmBuy(Car car) {
		if (shop == null || shop.isFinishing()) {
			return;
		}
		String text = car.name + "\n" + context.getString(R.string.kk_prop_price,
				car.price + context.getString(R.string.kk_money));
		new AlertDialog.Builder(shop).setTitle(R.string.app_name).setMessage(text)
				.setPositiveButton(R.string.kk_ok, new BuyCarConfirmListener(shop, car.id))
				.setNegativeButton(R.string.kk_cancel, null).show();
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarViewHolder holder;
		if (convertView == null) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new CarViewHolder();
			holder.thumb = new ImageView(context);
			holder.thumb.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (93 * AppConfig.density), (int) (61 * AppConfig.density)));
			holder.name = new TextView(context);
			holder.price = new TextView(context);
			holder.buy = new Button(context);
			holder.buy.setOnClickListener(new BuyCarClickListener(this));
			item.addView(holder.thumb);
			item.addView(holder.name);
			item.addView(holder.price);
			item.addView(holder.buy);
			item.setTag(holder);
			convertView = item;
		}
		holder = (CarViewHolder) convertView.getTag();
		Car car = cars.get(position);
		holder.name.setText(car.name);
		holder.price.setText(context.getString(R.string.kk_prop_price,
				car.price + context.getString(R.string.kk_money)));
		holder.buy.setText(R.string.kk_ok);
		holder.buy.setTag(car);
		holder.thumb.setImageDrawable(null);
		if (shop != null && shop.picLoader != null && car.thumb != null) {
			shop.picLoader.loadImage(car.thumb, holder.thumb);
		}
		return convertView;
	}
}
