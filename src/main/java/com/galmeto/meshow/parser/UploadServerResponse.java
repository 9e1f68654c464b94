package com.galmeto.meshow.parser;

import org.json.JSONObject;

/**
 * Reply to a file upload to the own server: TagCode and url (the stored file's address). The
 * upload type is kept for the caller.
 */
public final class UploadServerResponse extends BaseParser {

	public final int uploadType;
	public String serverUrl;

	public UploadServerResponse(int uploadType) {
		this.uploadType = uploadType;
	}

	@Override
	public final int parse(String s) {
		int rc = -1;
		try {
			json = new JSONObject(s);
			if (!json.has("TagCode")) {
				return rc;
			}
			rc = Integer.parseInt(json.getString("TagCode"));
			if (rc == 0) {
				serverUrl = getString("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public final void finish() {
		json = null;
	}
}
