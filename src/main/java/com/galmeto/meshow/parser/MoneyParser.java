/*
 * Reads the balance as a string from the reply's money key, returning 0 when the key exists and -1
 * otherwise; TagCode is not consulted.
 */
package com.galmeto.meshow.parser;

import org.json.JSONObject;

public final class MoneyParser extends BaseParser {

	public String money;

	@Override
	public final int parse(String s) {

		int rc = -1;

		try {
			json = new JSONObject(s);

			if (json.has("money")) {
				money = getString("money");
				rc = 0;
			} else {
				rc = -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}

		return rc;
	}

	public final void release() {
		json = null;
	}

}
