package com.galmeto.meshow.room.mode;

import org.json.JSONObject;

/**
 * A news item whose files are uploaded before it is published (video news).
 */
public abstract class BaseChatMessage extends ChatMessage {

	protected BaseChatMessage() {
		super();
	}

	protected BaseChatMessage(JSONObject json) {
		super(json);
	}
}
