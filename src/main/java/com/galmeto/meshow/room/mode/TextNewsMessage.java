package com.galmeto.meshow.room.mode;

import org.json.JSONObject;

/**
 * A text-only news (media type 0 or 1).
 */
public class TextNewsMessage extends ChatMessage {

	public TextNewsMessage(JSONObject json) {
		super(json);
	}
}
