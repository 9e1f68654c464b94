/*
 * Parses the user info reply on TagCode 0. It keeps udpd and token for the caller and appends
 * recommended rooms to roomList. It copies loginResult fields into the UserProfile and writes the
 * password flag, area and coupon count to the UserSettings singleton. Several keys go into setters
 * named for other data, e.g. city into setLevel, money into setTotalTime and fansCount into
 * setStatus, so the key read tells what each field holds. Results build up across calls: roomList
 * is appended to, and a profile field changes only when its key is present.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.UserProfile;

import java.util.ArrayList;

import org.json.JSONObject;

public final class UserInfoParser extends BaseParser {

	public ArrayList roomList; // it's just a recommendation room list in
								// fact....
	public int canInvite;
	public String udpd;
	public String token;
	public UserProfile profile = new UserProfile();
	public boolean areaChanged;
	 

	/**
	 * roomList is created here so parse can append to it.
	 */
	public UserInfoParser() {
		super();
		roomList = new ArrayList();
	}

	@Override
	public final int parse(String s) {
		int rc = -1;

		try {
			json = new JSONObject(s);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				if (t != null) {
					rc = Integer.parseInt(t);
				}

				if (rc == 0) {
					

					// udpd is kept as raw text; it is not decoded here.
					if (json.has("udpd"))
						udpd = json.getString("udpd");

					// 用户推荐房间列表
					String recommedRoom = getString("getRecommendedListResult");

					if (!TextUtils.isEmpty(recommedRoom)) { // the
															// recommedRoom
															// string is null or
															// just include a
															// null string
						JSONObject jo = new JSONObject(recommedRoom);

						if (jo.has("roomList")) {
							String roomList1 = jo.getString("roomList");
							if (roomList1 != null)
								roomList.addAll(ApiHelper
										.parseRoomList(roomList1));
						}
					}
					// canInvite is read from the top level and is 0 when missing.
					canInvite = getInt("canInvite");

					// 登录loginResult
					String result = getString("loginResult");
					// loginResult is required. A missing one makes the constructor throw, and the
					// catch returns -1.
					JSONObject re = new JSONObject(result);

					if (re.has("userId")) {
						profile.setUserId(re.getInt("userId"));
					}

					if (re.has("nickname")) {
						profile.setNickName(re.getString("nickname"));
					}

					if (re.has("gender")) {
						String g = re.getString("gender");
						// gender arrives as text and is converted with parseInt, e.g. "1" gives
						// sex 1.
						int sex = Integer.parseInt(g);
						profile.setSex(sex);
					}

					if (re.has("token")) {
						token = re.getString("token");
					}

					if (re.has("noPwd")) {
						boolean b = re.getBoolean("noPwd");
						// noPwd true means the account has no password, so hasPassword is stored
						// as false.
						b = !b;
						UserSettings.getInstance().setHasPassword(b);
					}

					if (re.has("portrait_path_128")) {
						profile.setAvatarUrl(re.getString("portrait_path_128"));
					}

					if (re.has("city")) {
						profile.setLevel(re.getInt("city"));
					} 
					//richLevel 是富豪等级
					//actorLevel 是主播等级
					if (re.has("richLevel")) {
						profile.setRicheLv(re.getInt("richLevel"));
					}

					if (re.has("money")) {
						// 余额
						profile.setTotalTime(re.getLong("money"));
					}
					if (re.has("fansCount")) {
						// 粉丝
						profile.setStatus(re.getInt("fansCount"));
					}
					if (re.has("followCount")) {
						// 关注
						profile.setLevelBadge(re.getInt("followCount"));
					}
					if (re.has("actorLevel")) {
						// 主播等级
						profile.setActorLevel(re.getInt("actorLevel"));
					}
					if (re.has("area")) {
						int area = re.getInt("area");
						// The server's area applies only when the user hasn't picked one and it
						// differs from the stored id.
						if (UserSettings.getInstance().isAreaSelected()
								|| area == UserSettings.getInstance()
										.getAreaId()) {
							// do nothing
						} else {
							UserSettings.getInstance().setAreaId(area);
							areaChanged = true;
						}

					}
					
					// couponCount is stored even when absent, as 0, overwriting the saved count.
					UserSettings.getInstance().setCouponCount(getInt(re,"couponCount"));
					
					//actorMax 是主播升级的最大经验值
					Long actorMax = getLong("actorMax");
					// actorMax and richMax come from the top level, not loginResult, and are 0
					// when absent.
					profile.setActorLevelEnd(actorMax);
					
					Long richMax = getLong("richMax");
					profile.setRicheLvEnd(richMax);
					
				} else {
					return rc;
				}
			} else {
				return rc;
			}
		} catch (Exception e) {
			// Any parse failure returns -1.
			rc = -1;
			e.printStackTrace();
		}
		return rc;
	}

	/**
	 * Nulls roomList and profile, so a later parse of a code-0 reply hits a null and returns -1;
	 * use a new instance instead.
	 */
	public final void release() {
		roomList.clear();
		token = null;
		profile = null;
		roomList = null;
		json = null;
	}

}
