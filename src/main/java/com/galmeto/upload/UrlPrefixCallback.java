/*
 * Finishes the flow started by EntranceCallback. It adds a full url and thumbUrl, each formed as
 * urlPrefix plus the stored key, to the registration reply and hands that reply to the listener;
 * errors are forwarded to the listener instead.
 */
package com.galmeto.upload;

import com.a.a.api.j;

import org.json.JSONException;
import org.json.JSONObject;

final class UrlPrefixCallback extends j {
	private UploadState state_;
	private String urlPrefix;
	
	UrlPrefixCallback(UploadState task, String urlPrefix) {
		super();
		this.state_ = task;
		this.urlPrefix = urlPrefix;
	}

	@Override
	public void a(JSONObject response) {
		try {
			response.put("url", urlPrefix+state_.urlKey);
			response.put("thumbUrl", urlPrefix+state_.thumbKey);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		state_.listener.onSuccess(response);
	}

	@Override
	public void a(Throwable e, JSONObject errorResponse) {
		state_.listener.onFailure(e, errorResponse);
	}

	@Override
	public void a(Throwable e, String errorResponse) {
		// No JSON body is available here, so data is null.
		state_.listener.onFailure(e, null);
	}
	
}
