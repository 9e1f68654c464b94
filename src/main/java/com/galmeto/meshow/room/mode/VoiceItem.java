package com.galmeto.meshow.room.mode;

import org.json.JSONObject;

/**
 * A published picture news (media type 2) that may carry an audio clip: the thumbnail and
 * picture paths plus the optional media address and length.
 */
public class VoiceItem extends DynamicMessage {

	private String mediaUrl;
	private long mediaDuration;

	public VoiceItem(JSONObject json) {
		super(json);
		mediaType = 2;
		JSONObject media = json == null ? null : json.optJSONObject("mediaSource");
		if (media != null) {
			title = media.optString("imageUrl_128", null);
			summary = media.optString("imageUrl_1280", null);
			mediaUrl = media.optString("mediaUrl", null);
			mediaDuration = media.optLong("mediaDur");
		}
	}

	public final String getMediaUrl() {
		return mediaUrl;
	}

	public final long getMediaDuration() {
		return mediaDuration;
	}
}
