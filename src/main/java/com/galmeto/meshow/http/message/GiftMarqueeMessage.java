package com.galmeto.meshow.http.message;

import android.content.Context;

import com.galmeto.meshow.room.gift.FlyWayGiftItem;
import com.galmeto.meshow.room.gift.GiftManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The gift marquee (MsgTag 10010251): list [userId, nickname, vip, dNickname, giftId, giftName,
 * giftCount], one FlyWayGiftItem each, with the gift's picture as its thumbnail.
 */
public final class GiftMarqueeMessage {

	private GiftMarqueeMessage() {
	}

	public static ArrayList items(Context context, JSONObject json) {
		ArrayList list = new ArrayList();
		for (JSONObject o : MessageJson.objects(json, "list")) {
			list.add(new FlyWayGiftItem(context, o.optLong("userId"), o.optInt("vip"),
					o.optString("nickname", null), o.optString("dNickname", null),
					o.optString("giftName", null), o.optInt("giftCount"), null, null,
					GiftManager.getInstance().getImageUrl(o.optInt("giftId"))));
		}
		return list;
	}
}
