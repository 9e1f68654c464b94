/*
 * Reads a JSON response carrying TagCode and upload credentials, and either starts an UploadTask
 * with the policy, signature, bucket and object keys or reports failure to the listener held in
 * the shared UploadConfig. The config needs its listener and filePath set before a response
 * arrives, because each branch reads them.
 */
package com.galmeto.upload;

import com.a.a.api.j;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigCallback extends j {
	private UploadConfig config;
	
	public ConfigCallback(UploadConfig config) {
		super();
		this.config = config;
	}

	@Override
	public void a(JSONObject response) {	
		try {
			// Defaults to -1 so a null response or one without TagCode falls through to the
			// failure branch.
			int code = -1;
			if (response != null && response.has("TagCode")) {
				code = response.getInt("TagCode");
			}

			if (code == 0) {
				String urlKey = UploadConfig.optString(response, "url");
				String policy = UploadConfig.optString(response, "policy");
				String signature = UploadConfig.optString(response, "signature");
				String bucket = UploadConfig.optString(response, "bucket");
				String urlPrefix = UploadConfig.optString(response, "domain");

				String thumbKey = UploadConfig.optString(response, "thumbUrl");				
				UploadTask task = new UploadTask(config.userId, config.category, config.pictureType, config.token);
				task.upload(config.listener, policy, signature, bucket, config.filePath, urlKey, thumbKey, urlPrefix);
			} else {
				config.listener.onFailure(null, response);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(Throwable e, JSONObject errorResponse) {	
		config.listener.onFailure(e, errorResponse);
	}

	@Override
	public void a(Throwable e, String errorResponse) {
		config.listener.onFailure(e, null);
	}
}
