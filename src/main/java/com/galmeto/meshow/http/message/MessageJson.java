package com.galmeto.meshow.http.message;

import com.galmeto.meshow.room.chat.ChatUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reading helpers shared by the room socket messages. Lists may come as real arrays or as
 * strings holding one.
 */
final class MessageJson {

	private MessageJson() {
	}

	/** The user named by idKey and nameKey, or null when idKey is absent. */
	static ChatUser user(JSONObject json, String idKey, String nameKey) {
		if (json == null || !json.has(idKey)) {
			return null;
		}
		ChatUser user = new ChatUser(json.optInt(idKey), json.optString(nameKey, null));
		user.richLevel = json.optInt("richLevel");
		user.actorLevel = json.optInt("actorLevel");
		user.vipLevel = json.optInt("vip");
		return user;
	}

	static JSONArray array(JSONObject json, String key) {
		if (json == null || !json.has(key)) {
			return null;
		}
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			try {
				array = new JSONArray(json.optString(key));
			} catch (Exception e) {
				array = null;
			}
		}
		return array;
	}

	/** The objects of the array under key, skipping other entries. */
	static ArrayList<JSONObject> objects(JSONObject json, String key) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = array(json, key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					list.add(o);
				}
			}
		}
		return list;
	}
}
