/*
 * Receives upload results: a JSON payload on success, progress counts with context, or an error.
 */
package com.galmeto.upload;

import org.json.JSONObject;

public interface UploadListener {
	public void onSuccess(JSONObject data);
	public void onProgress(int progress, int total, JSONObject data);
	public void onFailure(Throwable error, JSONObject data);
}
