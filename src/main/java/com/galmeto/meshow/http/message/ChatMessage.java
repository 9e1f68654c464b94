package com.galmeto.meshow.http.message;

import com.galmeto.meshow.room.chat.ChatUser;

import org.json.JSONObject;

/**
 * A chat line from the room socket (MsgTag 10010209): sender userId/nickname, target
 * dUserId/dNickname, content and chatType (0 and 1 public, 2 private). highlighted marks lines
 * the server flags (key "highlight").
 */
public class ChatMessage {

	public ChatUser from;
	public ChatUser to;
	public String text;
	public int chatType;
	public boolean highlighted;

	public ChatMessage() {
	}

	public ChatMessage(JSONObject json) {
		from = MessageJson.user(json, "userId", "nickname");
		to = MessageJson.user(json, "dUserId", "dNickname");
		text = json.optString("content", null);
		chatType = json.optInt("chatType");
		highlighted = json.optInt("highlight") == 1 || json.optBoolean("highlight");
	}
}
