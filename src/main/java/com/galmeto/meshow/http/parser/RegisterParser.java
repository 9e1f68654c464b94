package com.galmeto.meshow.http.parser;

import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.parser.BaseParser;
import com.galmeto.meshow.parser.UserInfoParser;

import java.util.ArrayList;

/**
 * Register reply (open platform and phone register). UserInfoParser reads the account
 * (loginResult, token, recommended rooms); this adds the user id, the server's message and the
 * showNotice flag.
 */
public final class RegisterParser extends BaseParser {

	public UserProfile userInfo;
	public ArrayList list = new ArrayList();
	public String token;
	public int userId;
	public String message;
	public boolean showNotice;

	@Override
	public final int parse(String s) {
		UserInfoParser info = new UserInfoParser();
		int rc = info.parse(s);
		try {
			json = new org.json.JSONObject(s);
		} catch (org.json.JSONException e) {
			return rc;
		}
		message = getString("message");
		showNotice = getBoolean("showNotice");
		if (rc == 0) {
			userInfo = info.profile;
			token = info.token;
			userId = userInfo != null ? userInfo.getUserId() : 0;
			if (info.roomList != null) {
				list.addAll(info.roomList);
			}
		}
		return rc;
	}

	public final void release() {
		list.clear();
		userInfo = null;
		token = null;
		json = null;
	}
}
