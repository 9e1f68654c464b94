/*
 * Parses the owned-car reply into cars, handing each item to ShopCarsResult.parseCars; the return
 * is the TagCode, or -1 when it is missing.
 */
package com.galmeto.meshow.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's own cars, for parking (10005013): TagCode, pathPrefix and CarList, read like the
 * shop's cars.
 */
public final class CarsResult extends BaseParser {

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
			// CarList is read when present, else carList.
			String list = json.has("CarList") ? getString("CarList") : getString("carList");
			if (list != null) {
				cars.addAll(ShopCarsResult.parseCars(new JSONArray(list), getString("pathPrefix")));
			}
		} catch (Exception e) {
			// Parse errors are only logged; a TagCode already read is still returned.
			e.printStackTrace();
		}
		return rc;
	}

	public final void release() {
		cars.clear();
		json = null;
	}
}
