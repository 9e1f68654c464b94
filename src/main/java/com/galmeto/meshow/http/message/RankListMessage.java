/*
 * Reads the room rank list by handing the rankList array, as a string, to ApiHelper.parseRoomList.
 * The static item method builds one RankItem from a single JSON object holding gift and count
 * fields.
 */
package com.galmeto.meshow.http.message;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.data.RankItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's rank list (MsgTag 10010264): rankList [userId, nickname, richLevel, gender,
 * portrait_path_128, contribution], as RankUser (ApiHelper.parseRoomList).
 */
public class RankListMessage {

	public ArrayList rankList = new ArrayList();

	public RankListMessage(JSONObject json) {
		JSONArray list = MessageJson.array(json, "rankList");
		if (list != null) {
			// The parsed list replaces the empty default. When rankList is absent or unparsable,
			// rankList stays an empty list.
			rankList = ApiHelper.parseRoomList(list.toString());
		}
	}

	public static RankItem item(JSONObject o) {
		RankItem item = new RankItem();
		item.userId = o.optInt("userId");
		item.nickname = o.optString("nickname", null);
		item.giftId = o.optInt("giftId");
		item.giftName = o.optString("giftName", null);
		item.giftIcon = o.optString("giftIcon", null);
		item.count = o.optLong("count");
		item.target = o.optLong("target");
		return item;
	}
}
