/*
 * Performs the same config-to-upload step as ConfigCallback, but carries a caller-supplied
 * dateTime into UploadTask.uploadWithTime so the timed upload and its results are tagged with it.
 * On a nonzero or absent TagCode, and in the String and JSONArray error overrides, the listener
 * gets a local JSON with fileName and dateTime instead of the server body, letting callers match a
 * failure to its file.
 */
package com.galmeto.upload;

import com.a.a.api.j;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigTimedCallback extends j {
	private UploadConfig config;
	/**
	 * Passed unchanged into uploadWithTime and into the failure payloads; it is not changed after
	 * construction.
	 */
	private long dateTime;
	
	public ConfigTimedCallback(UploadConfig config, long dateTime) {
		super();
		this.config = config;
		this.dateTime = dateTime;
	}

	@Override
	public void a(JSONObject response) {	
		try {
			// -1 keeps a null response, or one lacking TagCode, on the failure path.
			int code = -1;
			if (response != null && response.has("TagCode")) {
				code = response.getInt("TagCode");
			}

			if (code == 0) {
				String urlKey = UploadConfig.optString(response, "url");
				String policy = UploadConfig.optString(response, "policy");
				String signature = UploadConfig.optString(response, "signature");
				String bucket = UploadConfig.optString(response, "bucket");
				String thumbKey = UploadConfig.optString(response, "thumbUrl");
				String domain = UploadConfig.optString(response, "domain");
				
				UploadTask task = new UploadTask(config.userId, config.category, config.pictureType, config.token);
				task.uploadWithTime(config.listener, policy, signature, bucket, config.filePath, urlKey, thumbKey, domain, dateTime);
			} else {
				JSONObject json = null;
				try {
					// Built locally so the failure payload still names the file when response is
					// null.
					json = new JSONObject();	
					json.put("fileName", config.filePath);	
					json.put("dateTime", dateTime);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				config.listener.onFailure(null, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(Throwable e, JSONObject errorResponse) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("fileName", config.filePath);
			json.put("dateTime", dateTime);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The listener gets the server's error response here, not the local json
		config.listener.onFailure(e, errorResponse);
		
    	super.a(e, errorResponse);
    }

	@Override
	public void a(Throwable e, JSONArray errorResponse) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("fileName", config.filePath);
			json.put("dateTime", dateTime);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		config.listener.onFailure(e, json);
    	// Forwards to the superclass override only after the listener has been notified.
    	super.a(e, errorResponse);
    }
	
	@Override
	public void a(Throwable e, String errorResponse){
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("fileName", config.filePath);
			json.put("dateTime", dateTime);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		config.listener.onFailure(e, json);
	
	   	super.a(e, errorResponse);
	}
}
