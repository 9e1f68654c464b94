/*
 * Holds one room gift event, read once from socket JSON into final fields and exposed through
 * getters. Missing numeric keys read as 0 and missing text keys as null.
 */
package com.galmeto.meshow.http.message;

import com.galmeto.meshow.room.chat.ChatUser;

import org.json.JSONObject;

/**
 * A gift sent in a room (MsgTag 10010208): sender userId/nickname, receiver dUserId/dNickname,
 * giftId, giftName, giftCount, unit, sendTime, roomId, playType and shapeId.
 */
public class GiftMessage {

	private final ChatUser from;
	private final ChatUser to;
	private final int giftId;
	private final String giftName;
	private final int count;
	private final String unit;
	private final long sendTime;
	private final int roomId;
	private final int playType;
	private final int shapeId;

	public GiftMessage(JSONObject json) {
		ChatUser sender = MessageJson.user(json, "userId", "nickname");
		ChatUser receiver = MessageJson.user(json, "dUserId", "dNickname");
		from = sender != null ? sender : new ChatUser(0, null);
		to = receiver != null ? receiver : new ChatUser(0, null);
		giftId = json.optInt("giftId");
		giftName = json.optString("giftName", null);
		count = json.optInt("giftCount");
		unit = json.optString("unit", null);
		// A message without sendTime gets the device's current epoch milliseconds rather than the
		// 0 that optLong would give.
		sendTime = json.has("sendTime") ? json.optLong("sendTime") : System.currentTimeMillis();
		roomId = json.optInt("roomId");
		playType = json.optInt("playType");
		shapeId = json.optInt("shapeId");
	}

	public final ChatUser getFrom() {
		return from;
	}

	public final ChatUser getTo() {
		return to;
	}

	public final int getGiftId() {
		return giftId;
	}

	public final String getGiftName() {
		return giftName;
	}

	public final int getCount() {
		return count;
	}

	public final String getUnit() {
		return unit;
	}

	public final long getSendTime() {
		return sendTime;
	}

	public final int getRoomId() {
		return roomId;
	}

	public final int getPlayType() {
		return playType;
	}

	public final int getShapeId() {
		return shapeId;
	}
}
