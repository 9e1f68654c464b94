package com.galmeto.meshow.http.message;

import com.galmeto.meshow.room.chat.ChatUser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the member list (MsgTag 10010206): totalCount, guestCount and userList, each member
 * a ChatUser (userId, nickname, levels).
 */
public class RoomMemberMessage {

	public int totalCount;
	public int guestCount;
	public ArrayList members = new ArrayList();

	public RoomMemberMessage(JSONObject json) {
		totalCount = json.optInt("totalCount");
		guestCount = json.optInt("guestCount");
		for (JSONObject o : MessageJson.objects(json, "userList")) {
			ChatUser user = MessageJson.user(o, "userId", "nickname");
			if (user != null) {
				members.add(user);
			}
		}
	}
}
