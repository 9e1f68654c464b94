package com.galmeto.meshow.parser;

import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the car shop (10005011): TagCode, total (or carTotal), pathPrefix and carList
 * [carId, carName, photo, price, carType].
 */
public final class ShopCarsResult extends BaseParser {

	public int total;
	public ArrayList cars = new ArrayList();

	@Override
	public final int parse(String s) {
		int rc = -1;
		try {
			json = new JSONObject(s);
			if (!json.has("TagCode")) {
				return rc;
			}
			rc = Integer.parseInt(json.getString("TagCode"));
			if (rc != 0) {
				return rc;
			}
			total = json.has("carTotal") ? getInt("carTotal") : getInt("total");
			if (json.has("carList")) {
				cars.addAll(parseCars(new JSONArray(json.getString("carList")), getString("pathPrefix")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	/**
	 * Reads car items: id from carId (or ucId for owned cars), name from carName or name, thumb
	 * from photo (with the prefix), price from price or nowPrice, and for owned cars endTime from
	 * leftTime counted from now.
	 */
	static ArrayList parseCars(JSONArray list, String prefix) {
		ArrayList cars = new ArrayList();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o == null) {
				continue;
			}
			Car car = new Car();
			car.id = o.has("carId") ? getInt(o, "carId") : getInt(o, "ucId");
			car.carType = getInt(o, "carType");
			car.name = o.has("carName") ? getString(o, "carName") : getString(o, "name");
			car.detail = getString(o, "detail");
			String photo = getString(o, "photo");
			if (photo != null) {
				car.thumb = prefix != null ? prefix + photo : photo;
			}
			car.price = o.has("price") ? getInt(o, "price") : getInt(o, "nowPrice");
			car.count = getInt(o, "count");
			if (o.has("leftTime")) {
				car.startTime = System.currentTimeMillis();
				car.endTime = car.startTime + getLong(o, "leftTime");
			}
			cars.add(car);
		}
		return cars;
	}

	public final void release() {
		cars.clear();
		json = null;
	}
}
