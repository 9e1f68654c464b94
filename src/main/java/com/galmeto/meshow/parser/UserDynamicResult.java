package com.galmeto.meshow.parser;

import com.galmeto.meshow.data.LivePlayState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of dynamics (types 10006004 and 10006014): TagCode, total, and newsList, each dynamic
 * held in a LivePlayState as the dynamic screens read it.
 */
public final class UserDynamicResult extends BaseParser {

	public int total;
	public ArrayList dynamics = new ArrayList();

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
			total = getInt("total");
			String prefix = getString("pathPrefix");
			String mediaPrefix = getString("mediaPathPrefix");
			if (json.has("newsList")) {
				JSONArray list = new JSONArray(json.getString("newsList"));
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						dynamics.add(toDynamic(item, prefix, mediaPrefix));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	/**
	 * One dynamic as the screens read it: sourceType is the news id, roomId the user id, url the
	 * nickname, name the text, coverUrl the avatar, offset the gender, volume and brightness the
	 * actor and rich levels, speed the reward count, progress the comment count, timestamp the
	 * publish time, quality the news type, playMode the media type, logoUrl and hostName the image,
	 * nickname the media URL and lastUpdateTime the media length.
	 */
	public static LivePlayState toDynamic(JSONObject o, String pathPrefix, String mediaPrefix) {
		LivePlayState d = new LivePlayState();
		d.setSourceType(getInt(o, "newsId"));
		d.setRoomId(getInt(o, "userId"));
		d.setUrl(getString(o, "nickname"));
		d.setName(getString(o, "content"));
		String portrait = getString(o, "portrait_path_128");
		if (portrait != null) {
			d.setCoverUrl(pathPrefix != null ? pathPrefix + portrait : portrait);
		}
		d.setOffset(getInt(o, "gender"));
		d.setVolume(getInt(o, "actorLevel"));
		d.setBrightness(getInt(o, "richLevel"));
		d.setSpeed(getInt(o, "rewardCount"));
		d.setProgress(getInt(o, "commentCount"));
		d.setTimestamp(getLong(o, "publishedTime"));
		d.setQuality(getInt(o, "newsType"));
		JSONObject media = o.optJSONObject("mediaSource");
		if (media != null) {
			d.setPlayMode(getInt(media, "mediaType"));
			d.setLastUpdateTime(getLong(media, "mediaDur"));
			String image = getString(media, "imageUrl_128");
			if (image != null) {
				d.setLogoUrl(mediaPrefix != null ? mediaPrefix + image : image);
				d.setHostName(d.getLogoUrl());
			}
			String mediaUrl = getString(media, "mediaUrl");
			if (mediaUrl != null) {
				d.setNickname(mediaPrefix != null ? mediaPrefix + mediaUrl : mediaUrl);
			}
		}
		return d;
	}

	public final void release() {
		dynamics.clear();
		json = null;
	}
}
