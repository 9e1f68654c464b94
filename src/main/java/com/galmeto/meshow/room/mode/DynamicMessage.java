package com.galmeto.meshow.room.mode;

import org.json.JSONObject;

/**
 * A news item with a picture and/or audio whose files are uploaded before it is published.
 */
public abstract class DynamicMessage extends BaseChatMessage {

	protected DynamicMessage() {
		super();
	}

	protected DynamicMessage(JSONObject json) {
		super(json);
	}
}
