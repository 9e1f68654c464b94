/*
 * Reads a "content" string and an optional "ratio" from a JSON reply. It returns 0 only when
 * content is non-empty, and -1 otherwise or on any exception.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ContentRatioParser extends BaseParser {
	public String	content = null;
	/**
	 * Stays 1 unless a reply with non-empty content carries a "ratio" key.
	 */
	public int		ratio	= 1;

	@Override
	public final int parse(String jsonString) {
		int errTag = -1;
		try {
			this.json = new JSONObject(jsonString);			
			this.content = getString("content");
			
			if (!TextUtils.isEmpty(this.content)) {
				if (this.json.has("ratio")) {
					this.ratio = getInt("ratio");
				}

				errTag = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errTag = -1;
		}
		return errTag;
	}
	
	public final void clear() {
		this.json = null;
	}
}
