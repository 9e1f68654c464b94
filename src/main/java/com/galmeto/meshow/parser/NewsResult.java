package com.galmeto.meshow.parser;

import org.json.JSONObject;

/**
 * Reply to publishing a dynamic (10006002): TagCode, newsId (the new last id; the one passed in
 * stays when absent) and newsCount.
 */
public final class NewsResult extends BaseParser {

	public int count;
	public long lastId;

	public NewsResult(long lastId) {
		this.lastId = lastId;
	}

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
			if (json.has("newsId")) {
				lastId = getLong("newsId");
			}
			count = getInt("newsCount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
