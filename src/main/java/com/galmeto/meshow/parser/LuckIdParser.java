/*
 * Parses the reply listing the user's lucky ids into PropItem entries. On TagCode 0 it reads the
 * worn id from validId. It then turns each idList element into an item with status 1 if its id
 * matches the worn id and 2 otherwise. Items accumulate in luckIds across calls until release
 * clears the list.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.galmeto.meshow.data.PropItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckIdParser extends BaseParser {
	private final String tag = LuckIdParser.class.getSimpleName();
	private ArrayList luckIds = new ArrayList();
	public final ArrayList getLuckIds() {
		return luckIds;
	}

	@Override
	public final int parse(String s) {
		PropItem item = null;
		int rc = -1;

		try {
			json = new JSONObject(s);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				if (t != null) {
					rc = Integer.parseInt(t);
				}
				if (rc == 0) {
					String valid = getString("validId");
					if (!TextUtils.isEmpty(valid)) {
						JSONObject validJa = new JSONObject(valid);
						item = new PropItem();
						item.id = getInt(validJa, "id");
						item.idType = getInt(validJa, "idType");
						int status = getInt(validJa, "isLight");

					}
					String idlist = getString("idList");
					if (!TextUtils.isEmpty(idlist)) {
						JSONArray jarray = new JSONArray(idlist);
						int len = jarray.length();
						for (int i = 0; i < len; i++) {
							PropItem luckItem = new PropItem();
							// A non-object element throws here; the result becomes -1, but items
							// added before it stay in luckIds.
							JSONObject jo = (JSONObject) jarray.get(i);
							luckItem.id = getInt(jo, "id");
							int idType = getInt(jo, "idType");
							luckItem.idType = idType;
							// idType 2 gets leftTime -1 instead of a server value; other types
							// read leftTime, defaulting to 0.
							if(idType == 2){
								luckItem.leftTime = -1;
							}else{
								luckItem.leftTime = getLong(jo,"leftTime");
							}
							int iLight = getInt(jo, "isLight");
							if (item != null
									&& item.id == luckItem.id)// 表示此id为佩戴的id
								luckItem.status = 1;
							else
								luckItem.status = 2;
							luckIds.add(luckItem);
						}
					}
				}
			} else {
				return rc;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}

	public final void release() {
		luckIds.clear();
		json = null;
	}
}
