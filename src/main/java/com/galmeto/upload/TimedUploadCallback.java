/*
 * Reports a timed upload's outcome to the task's listener, sending success, progress and failure
 * alike with one payload of thumbUrl, url, fileName, domain and dateTime. Unlike EntranceCallback
 * it makes no follow-up request, and the URLs are the raw keys, with domain supplied separately
 * for the caller to join.
 */
package com.galmeto.upload;

import com.a.a.api.g;

import org.json.JSONException;
import org.json.JSONObject;

final class TimedUploadCallback extends g {
	private UploadTask task;
	private long dateTime;
	private String domain;
	
	TimedUploadCallback(UploadTask task, String domain, long dateTime) {
		super();
		this.task = task;
		this.domain = domain;
		this.dateTime = dateTime;
	}

	@Override
	public final void a(String s) {	
		JSONObject json = null;
		try {
			json = new JSONObject();
			// The keys are read from the task at call time, so they reflect what uploadWithTime
			// stored.
			json.put("thumbUrl", task.thumbKey);
			json.put("url", task.urlKey);
			json.put("fileName", task.filePath);
			json.put("domain", domain);
			json.put("dateTime", dateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		task.listener.onSuccess(json);
	}

	@Override
	public void a(int position, int length) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("thumbUrl", task.thumbKey);
			json.put("url", task.urlKey);
			json.put("fileName", task.filePath);
			json.put("domain", domain);
			json.put("dateTime", dateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.listener.onProgress(position, length, json);
	}

	@Override
	public void a(Throwable error) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("thumbUrl", task.thumbKey);
			json.put("url", task.urlKey);
			json.put("fileName", task.filePath);
			json.put("domain", domain);
			json.put("dateTime", dateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.listener.onFailure(error, json);
	}
	
}
