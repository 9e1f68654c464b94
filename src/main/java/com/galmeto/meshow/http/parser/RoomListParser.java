package com.galmeto.meshow.http.parser;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Room and user lists (rank lists, search, fans, follows, family rank): TagCode, roomList (items
 * as ApiHelper.parseRoomList reads them), roomTotal or total, and title.
 */
public final class RoomListParser extends BaseParser {

	public ArrayList rooms = new ArrayList();
	public int total;
	public String title;

	@Override
	public final int parse(String s) {
		int rc = -1;
		try {
			json = new JSONObject(s);
			if (!json.has("TagCode")) {
				return rc;
			}
			rc = Integer.parseInt(json.getString("TagCode"));
			if (rc != 0) {
				return rc;
			}
			String list = getString("roomList");
			if (list != null) {
				rooms.addAll(ApiHelper.parseRoomList(list));
			}
			total = json.has("roomTotal") ? getInt("roomTotal") : getInt("total");
			if (total == 0) {
				total = rooms.size();
			}
			title = getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public final void release() {
		rooms.clear();
		json = null;
	}
}
