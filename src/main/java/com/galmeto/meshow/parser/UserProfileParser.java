/*
 * Fills a UserProfile from a user-profile reply; LoginParser also runs it on the login reply. A
 * missing TagCode returns 0 with nothing read, and a nonzero TagCode returns that code. Otherwise
 * it copies scalar fields, then optional nested parts: "validId", the "latestNews" object with its
 * media and resource URLs, the embedded follow-id and photo-list results, a "props" array and a
 * medal list. Any exception stops the rest, is printed and gives -1; otherwise the result is 0.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.data.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserProfileParser extends BaseParser {
	public UserProfile	profile;

	public UserProfileParser() {
		this.profile = new UserProfile();
	}

	@Override
	public final int parse(String jsonString) {
		int errTag = -1;

		try {
			this.json = new JSONObject(jsonString);
			if (this.json.has("TagCode")) {
				String tagcode = this.json.getString("TagCode");
				if (tagcode != null) {
					errTag = Integer.parseInt(tagcode);
				}
				if (errTag != 0) {
					return errTag;
				}
			} else {
				return 0;
			}

			// Key names and setter names differ throughout, so follow the key when tracing a
			// value, e.g. "nextstarttime" lands in setBalance.
			this.profile.setLiveTime(getInt("liveType"));
			this.profile.setBalance(getLong("nextstarttime"));
			this.profile.setCoins(getLong("liveendtime"));
			this.profile.setExp(getLong("livestarttime"));
			this.profile.setUserId(getInt("userId"));
			this.profile.setNickName(getString("nickname"));
			this.profile.setType(getInt("actorTag"));
			this.profile.setAvatarUrl(getString("portrait_path_128"));

			// Gender arrives as text. A non-numeric value is printed and leaves sex unset without
			// stopping the parse.
			String tmp_sex = getString("gender");
			try {
				this.profile.setSex(Integer.parseInt(tmp_sex));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// parse the validId object
			if (!TextUtils.isEmpty(getString("validId"))
					&& this.json.has("validId")) {
				String verfiyStr = this.json.getString("validId");
				if (!TextUtils.isEmpty(verfiyStr)) {
					JSONObject jobj = new JSONObject(verfiyStr);

					if (jobj.has("id"))
						this.profile.setRank(jobj.getInt("id"));
					if (jobj.has("idType"))
						this.profile.setFollowCount(jobj.getInt("idType"));
					if (jobj.has("isLight"))
						this.profile.setFansCount(jobj.getInt("isLight"));
				}
			}
			// get newsinfo
			if (this.json.has("latestNews")) {
				// getJSONObject requires a real object here, and any other type ends the parse
				// with -1. Inside it, the OrZero and OrEmpty helpers keep missing or bad keys from
				// aborting.
				JSONObject subJobj = this.json.getJSONObject("latestNews");
				this.profile.setNewsId(getIntOrZero(subJobj,
						"newsId"));// newsId
				this.profile.setTag(getStringOrEmpty(subJobj,
						"content"));
				this.profile.setGiftCount(getIntOrZero(subJobj,
						"rewardCount"));
				this.profile.setLimit(getLongOrZero(subJobj,
						"publishedTime"));
				this.profile.setCount(getIntOrZero(subJobj,
						"commentCount"));

				if (subJobj.has("mediaSource")) {
					JSONObject medFile = subJobj.getJSONObject("mediaSource");
					this.profile.setGroupType(getIntOrZero(medFile,
							"mediaDur"));
					// Joins a top-level prefix with a per-file path, each defaulting to "". For
					// example, "/p/" and "a.jpg" give "/p/a.jpg", and with no prefix the result is
					// just "a.jpg".
					String img = this
							.getStringOrEmpty(this.json, "pathPrefix")
							+ this.getStringOrEmpty(medFile, "imageUrl_128");

					this.profile.setSubtitle(img);

					this.profile.setGroupId(getIntOrZero(medFile,
							"mediaType"));
					String medUrl = this.getStringOrEmpty(this.json,
							"mediaPathPrefix")
							+ this.getStringOrEmpty(medFile, "mediaUrl");
					this.profile.setTitle(medUrl);
				}

				if (subJobj.has("resourceUrl")) {
					String resource = subJobj.getString("resourceUrl");
					// A value starting with "{" is treated as nested JSON whose "path_128" is
					// joined to pathPrefix. Any other value is stored as it is.
					if (resource.startsWith("{")) {
						resource = subJobj.getString("resourceUrl");
						if (resource != null && !resource.equalsIgnoreCase("")) {
							JSONObject js = new JSONObject(resource);
							this.profile.setExtra(this.getStringOrEmpty(
									this.json, "pathPrefix")
									+ this.getStringOrEmpty(js, "path_128"));
						}

					} else {
						this.profile.setExtra(getStringOrEmpty(subJobj,
								"resourceUrl"));

					}

				}
			}

			this.profile.setLevel(getInt("city"));

			this.profile.setActorLevel(getInt("actorLevel"));
			// Each level comes with a range start, range end and current total, read first for the
			// actor level and then for the rich level.
			long l = getLong("actorMin");
			this.profile.setActorLevelStart(l);
			long l2 = getLong("actorMax");
			this.profile.setActorLevelEnd(l2);
			long l3 = getLong("earnTotal");
			this.profile.setActorLevelCurrent(l3);

			this.profile.setRicheLv(getInt("richLevel"));
			long l4 = getLong("richMin");
			this.profile.setRicheLvStart(l4);
			long l5 = getLong("richMax");
			this.profile.setRicheLvEnd(l5);
			long l6 = getLong("consumeTotal");
			this.profile.setRicheLvCurrent(l6);

			this.profile.setTotalTime(getLong("money"));
			this.profile.setStatus(getInt("fansCount"));
			this.profile.setLevelBadge(getInt("followCount"));
			this.profile.setScore(getInt("livevideoquality"));

			// get userFollowedIds
			String getIdsString = this.getString("getUserFollowedIdsResult");
			if (getIdsString != null && !getIdsString.equalsIgnoreCase("")) {
				String followIdsStr = null;

				String rc;
				String followIdsString = getIdsString;
				JSONObject json = new JSONObject(followIdsString);
				if (json.has("TagCode")) {
					rc = json.getString("TagCode");
					int idRc = -1;
					try {
						idRc = Integer.parseInt(rc);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (idRc == 0) {
						if (json.has("followedIds")) {
							followIdsStr = json.getString("followedIds");
							this.profile.setMessage(followIdsStr);
						}
					}
				}
			}

			// get photoList
			String getPhotosString = this.getString("getPhotoListResult");
			if (getPhotosString != null && !getPhotosString.equalsIgnoreCase("")) {
				String photoString = getPhotosString;
				JSONObject json = new JSONObject(photoString);
				if (json.has("TagCode")) {
					String rc = json.getString("TagCode");
					// Unlike the follow-id block, a non-numeric inner TagCode is not caught here,
					// so it ends the whole parse with -1.
					int photoRc = Integer.parseInt(rc);
					if (photoRc == 0) {
						if (json.has("photoList")) {
							String photoListString = json.getString("photoList");
							if (photoListString != null) {
								this.profile.setBlockedUsers(ApiHelper
										.parsePhotoList(photoListString));
							}
						}
					}
				}
			}

			if (this.json.has("props")) {
				String propStr = this.json.getString("props");
				if (propStr != null && !propStr.equalsIgnoreCase("")) {
					JSONArray array = new JSONArray(propStr);
					// More than one prop sets the seat index to 100001, and exactly one stores its
					// propId. An empty array leaves the index unchanged.
					if (array.length() > 1) {
						// multiple props
						this.profile.setSeatIndex(100001);
					} else if (array.length() == 1) {
						JSONObject object = (JSONObject) array.get(0);
						this.profile.setSeatIndex(object.getInt("propId"));
					}
				}
			}
			
			if (this.json.has("userMedal")) {
				String userMedal = this.json.getString("userMedal");
				if (userMedal != null) {
					ArrayList<String> ahi = ApiHelper
							.parseMedalList(userMedal);
					this.profile.setHistory(ahi);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}
	
	public final void clear() {
		this.profile = null;
		json = null;
	}

	// missing or malformed values fall back to an empty string
	private static String getStringOrEmpty(JSONObject object, String key) {
		// A null object also lands in the catch, so the result is "" there as well; the two
		// numeric helpers likewise give 0.
		String value = "";
		try {
			if (object.has(key)) {
				value = object.getString(key);
			}
		} catch (Exception e) {
		}
		return value;
	}

	// missing or malformed values fall back to 0
	private static int getIntOrZero(JSONObject object, String key) {
		int value = 0;
		try {
			if (object.has(key)) {
				value = object.getInt(key);
			}
		} catch (Exception e) {
		}
		return value;
	}

	// missing or malformed values fall back to 0
	private static long getLongOrZero(JSONObject object, String key) {
		long value = 0L;
		try {
			if (object.has(key)) {
				value = object.getLong(key);
			}
		} catch (Exception e) {
		}
		return value;
	}
}
