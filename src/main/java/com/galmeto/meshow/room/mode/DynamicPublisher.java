package com.galmeto.meshow.room.mode;

import com.galmeto.upload.UploadListener;

import org.json.JSONObject;

/**
 * Receives the results of the uploads of pending news files and hands each to the item whose
 * file it was (matched by the local "fileName"). A failure without a file name fails every
 * pending item that is still uploading.
 */
final class DynamicPublisher implements UploadListener {

	private static DynamicPublisher instance;

	private DynamicPublisher() {
	}

	static synchronized DynamicPublisher getInstance() {
		if (instance == null) {
			instance = new DynamicPublisher();
		}
		return instance;
	}

	@Override
	public void onProgress(int current, int count, JSONObject params) {
	}

	@Override
	public void onSuccess(JSONObject result) {
		deliver(result != null, result);
	}

	@Override
	public void onFailure(Throwable error, JSONObject params) {
		deliver(false, params);
	}

	private void deliver(boolean success, JSONObject data) {
		String file = data == null ? null : data.optString("fileName", null);
		ChatMessage target = PendingNewsCache.getInstance().findByFile(file);
		if (target != null) {
			target.onResult(success, data);
			if (target.getState() != 1 || success) {
				return;
			}
		}
		if (file == null && !success) {
			for (ChatMessage message : PendingNewsCache.getInstance().getPendingList()) {
				if (message.getState() == 1) {
					for (int i = 0; message.getFilePath(i) != null; i++) {
						JSONObject failed = new JSONObject();
						try {
							failed.put("fileName", message.getFilePath(i));
						} catch (org.json.JSONException e) {
							continue;
						}
						message.onResult(false, failed);
					}
				}
			}
		}
	}
}
