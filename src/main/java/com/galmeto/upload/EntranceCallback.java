/*
 * Handles the outcome of the file upload started by UploadTask.upload. It checks that the reply
 * holds a url, then posts a registration request carrying the task's pictureType, userId, urlKey
 * and token, and hands that request's result to UrlPrefixCallback through a fresh UploadState.
 * Progress goes to the task's listener with full URLs formed by putting urlPrefix in front of
 * urlKey and thumbKey. An error that has a body is parsed as JSON and passed on together with the
 * original Throwable.
 */
package com.galmeto.upload;

import com.a.a.api.g;
import com.a.a.api.k;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import com.galmeto.upload.exception.UploadException;

final class EntranceCallback extends g {
	private UploadTask task;
	
	EntranceCallback(UploadTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void a(String s) {		
		try {
			JSONObject json = new JSONObject(s);
			// The result is discarded; the call only checks that url is present, because getString
			// throws JSONException otherwise and the catch then reports failure.
			json.getString("url");
			UploadState state = new UploadState();
			state.listener = task.listener;
	        JSONObject params = null;
			try {
				params = new JSONObject();
				params.put("FuncTag", 10004013);
				params.put("pictureType", task.pictureType);
				params.put("userId", task.userId);
				params.put("url", task.urlKey);
				params.put("token", task.token);
				params.put("platform", 2);
				// Only the bare keys are copied here; UrlPrefixCallback adds urlPrefix later.
				state.urlKey = task.urlKey;
				state.thumbKey = task.thumbKey;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Register the uploaded file with the entrance API
			k reqParams = new k();
	        reqParams.a("parameter",params.toString());
			HttpPoster.post("http://api2.service.example:8080/meShow/entrance", reqParams, new UrlPrefixCallback(state, task.urlPrefix));
		} catch (JSONException e) {
			e.printStackTrace();
			task.listener.onFailure(e, null);
		}					
	}

	@Override
	public void a(int position, int length) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Plain concatenation: prefix "p/" and key "a.jpg" give "p/a.jpg", and an empty prefix
			// leaves the key unchanged.
			json.put("thumbUrl", task.urlPrefix+task.thumbKey);
			json.put("url", task.urlPrefix+task.urlKey);
			json.put("fileName", task.filePath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.listener.onProgress(position, length, json);
	}

	@Override
	public void a(Throwable error, String message) {
		// A null message leaves no body to parse, so only the Throwable is passed on.
		if(message==null){
			task.listener.onFailure(error, null);
			return;
		}
		try {
			UploadException e1 = null;
			JSONObject json = new JSONObject(message);
			String msg = json.getString("message");
			final String message1 = new String(msg.getBytes("UTF-8"),"UTF-8");
			final String url = json.getString("url");			
			final long time = json.getLong("time");
			String tmp = "";
			boolean is_sign = false;
			if(!json.isNull("sign")){
				tmp = json.getString("sign");
				is_sign=true;
			}else if(!json.isNull("non-sign")){
				tmp = json.getString("non-sign");
				is_sign=false;
			}
			
			e1 = new UploadException(600, message1);
			e1.signed = is_sign;
			e1.url=url;
			e1.time=time;
			e1.sign=tmp;
			// The listener receives the original error together with the parsed response
			task.listener.onFailure(error, json);
		} catch (IOException e) {
			
			e.printStackTrace();
			e.getMessage();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			e.getMessage();
		} catch (JSONException e) {
			e.getMessage();
			task.listener.onFailure(error, null);
		}
	}
	
	
}
