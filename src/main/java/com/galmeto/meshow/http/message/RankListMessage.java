package com.galmeto.meshow.http.message;

import com.galmeto.meshow.data.RankItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's rank list (MsgTag 10010264): rankList [userId, nickname, count], as RankItem.
 */
public class RankListMessage {

	public ArrayList rankList = new ArrayList();

	public RankListMessage(JSONObject json) {
		for (JSONObject o : MessageJson.objects(json, "rankList")) {
			rankList.add(RankListMessage.item(o));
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
