package com.galmeto.meshow.http.message;

import org.json.JSONObject;

/**
 * A gift win (lucky gift prize): the winner userId/nickname, title, giftId, honorId and
 * honorLevel, the win id, its roomSource, and shout, set when it goes to every room's marquee.
 */
public class GiftWinMessage {

	public int userId;
	public String nickname;
	public String title;
	public int giftId;
	public long honorId;
	public int honorLevel;
	public long winId;
	public int roomSource;
	public boolean shout;

	public GiftWinMessage(JSONObject json) {
		userId = json.optInt("userId");
		nickname = json.optString("nickname", null);
		title = json.optString("title", null);
		giftId = json.optInt("giftId");
		honorId = json.optLong("honorId");
		honorLevel = json.optInt("honorLevel");
		winId = json.optLong("winId");
		roomSource = json.optInt("roomSource");
		shout = json.optInt("shout") == 1 || json.optBoolean("shout");
	}
}
