/*
 * Parses a payment order reply into a new MerchantInfo. TagCode 0 copies the merchant and order
 * fields; any other code only reads maxamount when present. The reply goes into a local
 * JSONObject, so the inherited field and getters aren't involved.
 */
package com.galmeto.meshow.parser;

import com.galmeto.meshow.data.MerchantInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class MerchantParser extends BaseParser {

	public MerchantInfo merchant;
	public int maxAmount;

	@Override
	public final int parse(String s) {
		int rc = -1;
		try {
			// Created before parsing, so merchant is non-null after parse even when it fails.
			merchant = new MerchantInfo();
			JSONObject json = new JSONObject(s);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				if (t != null) {
					rc = Integer.parseInt(t);
				}

				// Each field is required: a missing one throws JSONException, returns 103 and
				// leaves merchant partly filled.
				if (rc == 0) {
					merchant.setMerchantName(json.getString("merchantName"));
					merchant.setMerchantId(json.getString("merchantId"));
					merchant.setMerchantOrderId(json
							.getString("merchantOrderId"));
					merchant.setMerchantOrderTime(json
							.getString("merchantOrderTime"));
					merchant.setMerchantOrderAmt(json
							.getString("merchantOrderAmt"));
					merchant.setMerchantOrderDesc(json
							.getString("merchantOrderDesc"));
					merchant.setTransTimeout(json.getString("transTimeout"));
					merchant.setCallback(json.getString("callback"));
					merchant.setSign(json.getString("sign"));
					merchant.setMerchantPublicCert(json
							.getString("merchantPublicCert"));
				} else if (json.has("maxamount")) {
					maxAmount = json.getInt("maxamount");
				}
			}

		} catch (JSONException e) {
			rc = 103;
			e.printStackTrace();
		}

		return rc;
	}
}
