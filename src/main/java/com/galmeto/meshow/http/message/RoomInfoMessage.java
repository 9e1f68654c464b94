package com.galmeto.meshow.http.message;

import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.room.gift.Gift;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room info sent after entering (MsgTag 10010201): the owner (roomOwner object, or the
 * reply itself: userId, nickname, portrait, poster), serverTime and the weekly gifts
 * (weeklyGift [giftId, giftName, count]).
 */
public class RoomInfoMessage {

	private UserProfile roomOwner;
	private long serverTime;
	private ArrayList<Gift> weeklyGift = new ArrayList<Gift>();

	public RoomInfoMessage(JSONObject json) {
		serverTime = json.optLong("serverTime");
		JSONObject owner = json.optJSONObject("roomOwner");
		if (owner == null && json.has("roomOwner")) {
			try {
				owner = new JSONObject(json.optString("roomOwner"));
			} catch (Exception e) {
				owner = null;
			}
		}
		if (owner == null && json.has("userId")) {
			owner = json;
		}
		if (owner != null) {
			roomOwner = new UserProfile();
			roomOwner.setUserId(owner.optInt("userId"));
			roomOwner.setNickName(owner.optString("nickname", null));
			roomOwner.setActorLevel(owner.optInt("actorLevel"));
			roomOwner.setRicheLv(owner.optInt("richLevel"));
			String portrait = owner.optString("portrait", null);
			if (portrait != null) {
				roomOwner.setAvatarUrl(portrait);
			}
			String poster = owner.optString("poster", null);
			if (poster != null) {
				roomOwner.setPosterUrl(poster);
			}
		}
		for (JSONObject o : MessageJson.objects(json, "weeklyGift")) {
			Gift gift = new Gift();
			gift.setGiftId(o.optInt("giftId"));
			gift.setName(o.optString("giftName", null));
			gift.setCount(o.optInt("count"));
			weeklyGift.add(gift);
		}
	}

	/** The owner, or null when the reply had none. */
	public final UserProfile getRoomOwner() {
		return roomOwner;
	}

	public final long getServerTime() {
		return serverTime;
	}

	public final ArrayList<Gift> getWeeklyGift() {
		return weeklyGift;
	}
}
