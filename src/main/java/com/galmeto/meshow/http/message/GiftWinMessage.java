package com.galmeto.meshow.http.message;

import org.json.JSONObject;

/**
 * A gift win (lucky gift prize, MsgTag 10010250): the winner userId/nickname and vip, title (the
 * gift's name), giftId, count (the prize is count times the price), reward (the coins won),
 * sendTime, honorId and honorLevel, the win id, its roomSource, and shout, set when it goes to the
 * marquee.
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
	public long sendTime;
	public int vipType;
	public int count;
	public long reward;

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
		sendTime = json.optLong("sendTime");
		vipType = json.optInt("vip");
		count = json.optInt("count");
		reward = json.optLong("reward");
	}
}
