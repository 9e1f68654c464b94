package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.parser.BaseParser;
import com.galmeto.meshow.parser.TopUserParser;
import com.galmeto.meshow.parser.UserDynamicResult;

import org.json.JSONObject;

/**
 * One dynamic with its rewarders (type 10006012). The screen reads the rewarders from
 * getPlaylist, their number from getRetryCount and the reward count from getSpeed.
 */
public final class DynamicDetailParser extends BaseParser {

	public LivePlayState dynamic;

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
			JSONObject news = json.has("news") ? json.getJSONObject("news") : json;
			dynamic = UserDynamicResult.toDynamic(news, getString("pathPrefix"), getString("mediaPathPrefix"));
			TopUserParser rewarders = new TopUserParser();
			if (rewarders.parse(s) == 0) {
				dynamic.setPlaylist(rewarders.topUsers);
				dynamic.setRetryCount(rewarders.topUserCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
