package com.galmeto.meshow.parser;

import org.json.JSONObject;

/**
 * The user's coupons: TagCode and coupons. coupon keeps the coupons array as text, which
 * ApiHelper.parseCouponList turns into a list.
 */
public final class CouponResult extends BaseParser {

	public String coupon;

	@Override
	public final int parse(String s) {
		int rc = -1;
		try {
			json = new JSONObject(s);
			if (!json.has("TagCode")) {
				return rc;
			}
			rc = Integer.parseInt(json.getString("TagCode"));
			if (rc == 0) {
				coupon = getString("coupons");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public final void release() {
		coupon = null;
		json = null;
	}
}
