/*
 * Parses the login reply. It reads message and showNotice first, then the TagCode, and only on
 * code 0 does it go further. It then builds a UserProfileParser from the same string and copies
 * the loginResult fields into the UserSettings singleton. It also decodes the top-level udpd value
 * into the user id and password, storing them there too. The public fields keep the id, password,
 * profile parser and area flag for the caller until release clears them.
 */
package com.galmeto.meshow.parser;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

import org.json.JSONObject;

public final class LoginParser2 extends BaseParser {

	public int userId;
	public String password;
	private String token;
	private String nickname;
	private long money = 0;
	public UserProfileParser session;
	/**
	 * Set only when the reply's area differs from the stored one and the user hasn't picked an
	 * area; neither parse nor release resets it.
	 */
	public boolean areaChanged;
	/** The server's message and whether the reply asks for the notice; read for every TagCode. */
	public String message;
	public boolean showNotice;

	/**
	 * After this json is null, so the instance getters must not be used until parse assigns it
	 * again.
	 */
	public final void release() {
		password = null;
		json = null;
		userId = 0;
		if (session != null)
			session.clear();
		session = null;

	}

	@Override
	public final int parse(String s) {
		int rc = -1;

		try {
			json = new JSONObject(s);
			message = getString("message");
			showNotice = getBoolean("showNotice");
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				if (t != null) {
					// A non-numeric TagCode throws NumberFormatException before rc changes, so the
					// catch returns -1.
					rc = Integer.parseInt(t);
				}

				if (rc == 0) {
					// Throws when loginResult is missing or not an object. The catch then returns
					// -1, and nothing below is stored.
					JSONObject jo = json.getJSONObject("loginResult");
					if (jo != null) {					
						session = new UserProfileParser();
						// Parses the whole reply string again, not only loginResult.
						session.parse(s);

						if (session.profile.getUserId() == UserSettings
								.getInstance().getActorId()) {
						}
						token = getString(jo, "token");// token
						// An empty token or nickname is skipped so the stored value isn't blanked;
						// phone, account and money are stored even when missing, as null or 0.
						if (token != null
								&& !token.equalsIgnoreCase(""))
							UserSettings.getInstance().setToken(token);

						nickname = getString(jo,
								"nickname");// nickname
						if (nickname != null
								&& !nickname.equalsIgnoreCase(""))
							UserSettings.getInstance().setNickName(nickname);

						money = getLong(jo, "money");// money
						UserSettings.getInstance().setMoney(money);// money

						String phoneNum = getString(jo, "phoneNum");// 手机号

						UserSettings.getInstance().setPhoneNum(phoneNum);// 手机号

						String mAccount = getString(jo, "username");// 用户名
						UserSettings.getInstance().setAccount(mAccount);
						boolean noPwd = getBoolean(jo, "noPwd");
						// The reply flags accounts without a password, so the flag is inverted
						// before being stored as hasPassword.
						noPwd = !noPwd;
						UserSettings.getInstance().setHasPassword(noPwd);
						if (jo.has("area")) {
							int areaId = jo.getInt("area");

							// A user-chosen area wins; e.g. stored area 3 not selected and reply
							// area 5 stores 5 and sets areaChanged.
							if (UserSettings.getInstance().isAreaSelected()
									|| (areaId == UserSettings.getInstance()
											.getAreaId())) {
								// do nothing
							} else {
								UserSettings.getInstance().setAreaId(areaId);
								areaChanged = true;
							}
						}
						UserSettings.getInstance().setCouponCount(getInt(jo,"couponCount"));
					}
					
					// If decoding gives null, the stored user id and password stay unchanged.
					JSONObject rejo = MeshowUtils.decodeUserToken(getString(
							"udpd"));
					if (rejo != null) {

						userId = getInt(rejo, "userId");
						password = getString(rejo, "password");

						UserSettings.getInstance().setUserId(userId);
						UserSettings.getInstance().setPassword(password);
						// Combines the decimal user id with the password just decoded.
						String up = MeshowUtils.buildEncodedCredentials(
								userId + "", password);
						UserSettings.getInstance().setUp(up);
					}

				} else {
					return rc;
				}
			} else {

				return rc;
			}
		} catch (Exception e) {
			// A reply without loginResult returns -1; a later failure keeps the TagCode value.
			if (session == null) {
				rc = -1;
			}
			e.printStackTrace();
		}
		return rc;

	}
}
