/*
 * Holds a news item whose media files are uploaded before the news itself is published. isReady
 * starts uploads for files that are not yet enabled. onResult counts each upload reply in
 * pendingCount and each success in doneCount. Once every file has replied, it either calls
 * sendNews or sets state 2 and tells listeners of the failure. The JSON constructor, parseFiles
 * and getFilesJson move the media fields and file list in and out of JSON, while toJsonString and
 * toString build the stored and printed forms.
 */
package com.galmeto.meshow.room.mode;

import android.text.TextUtils;

import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.transfer.UploadManager2;
import com.galmeto.meshow.transfer.UploadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishNewsMessage extends BaseChatMessage {
	private static final String TAG = PublishNewsMessage.class.getSimpleName();
	private String mediaUrl;
	private long mediaDuration;

	public PublishNewsMessage() {

	}

	public PublishNewsMessage(JSONObject json) {
		super(json);
		// Missing keys are tolerated. If mediaUrl is present without mediaDur, getLong throws
		// after mediaUrl has been set, so mediaDuration stays at 0.
		if (json.has("mediaSource")) {
			try {
				if (json.getJSONObject("mediaSource").has("imageUrl_128")) {
					this.title = json.getJSONObject("mediaSource")
							.getString("imageUrl_128");
					this.summary = json.getJSONObject("mediaSource").getString(
							"imageUrl_1280");
				}
				if (json.getJSONObject("mediaSource").has("mediaUrl")) {
					this.mediaUrl = json.getJSONObject("mediaSource")
							.getString("mediaUrl");
					this.mediaDuration = json.getJSONObject("mediaSource")
							.getLong("mediaDur");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean isReady() {
		state = 1;
		// doneCount may already include files that parseFiles restored as uploaded. When it covers
		// every file, the news is published at once with no upload.
		boolean isUploaded = (doneCount >= files.size());
		if (!isUploaded) {
			for (int i = 0; i < files.size(); ++i) {
				MessageInfo file = files.get(i);
				// entries of type 0 need no upload
				if (file.id == 0) {
					pendingCount++;
					doneCount++;
					continue;
				}

				// Only file ids 1 and 4 are uploaded, as upload types 3 and 5. Other ids that are
				// not enabled are skipped and add nothing to the counters.
				if (!file.enabled) {
					int fileType = -1;
					switch (file.id) {
					case 1:
						fileType = 3;
						break;
					case 4:
						fileType = 5;
						break;
					default:
						break;
					}

					if (fileType == -1) {
						continue;
					}
					UploadTask task = new UploadTask(file.title, fileType);
					UploadManager2.getInstance().uploadWithCallback(task, DynamicPublisher.getInstance(),
							this.publishedTime);

					if (listeners.size() > 0) {
						for (int j = 0; j < listeners.size(); j++) {
							listeners.get(j).onUploading();
						}
					}
				}
			}
		} else {
			sendNews();
		}
		// Returns true in every case; progress is reported through the listeners and the counters.
		return true;
	}

	@Override
	public final void onResult(boolean success, JSONObject response) {
		try {
			// Every reply adds one to pendingCount, even when no file title matches fileName,
			// while only successful matches raise doneCount. Example: with files of ids 0, 1 and 4
			// and none uploaded, isReady leaves pending 1 and done 1. A success then gives 2 and 2
			// and returns early. A failure after that gives 3 and 2, so state becomes 2 and
			// listeners get onUploadFailed.
			pendingCount++;
			String fileName = response.getString("fileName");
			for (int i = 0; i < files.size(); ++i) {
				MessageInfo file = files.get(i);
				if (fileName.equals(file.title)) {
					if (success) {
						doneCount++;
						files.get(i).enabled = true;
						// Image uploads (id 1) fill pathPrefix, summary and title. Media uploads
						// (id 4) fill mediaPath and mediaUrl, which MediaMessageHolder joins into
						// the playback URL.
						switch (files.get(i).id) {
						case 1:
							pathPrefix = response.getString("domain");
							summary = response.getString("url");
							title = response.getString("thumbUrl");
							break;
						case 4:
							mediaPath = response.getString("domain");
							mediaUrl = response.getString("url");
							break;
						default:
							break;
						}

					}
				}
			}

			// Waits until every file has replied before choosing between publishing and failure.
			if (pendingCount != files.size()) {
				return;
			}

			if (doneCount == files.size()) {
				sendNews();
			} else {
                		state = 2;
				if (listeners.size() > 0) {
					for (int j = 0; j < listeners.size(); j++) {
						listeners.get(j).onUploadFailed();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendNews() {
		HttpTaskManager.getInstance().newPublishDetailTask(0, getMediaType(), publishedTime,
				mediaUrl, summary, mediaDuration, content);
	}

	@Override
	public final int getMediaType() {
		// Always 4, the same value as the media file id handled in isReady and onResult.
		return 4;
	}

	public final String getMediaUrl() {
		return mediaUrl;
	}

	public final long getMediaDuration() {
		return mediaDuration;
	}

	@Override
	public final JSONArray getFilesJson() {
		JSONArray mediaArray = new JSONArray();
		for (int i = 0; i < files.size(); i++) {
			JSONObject orderJson = new JSONObject();
			try {
				orderJson.put("filetype", files.get(i).id);
				orderJson.put("filepath", files.get(i).title);
				orderJson.put("mediaDur", files.get(i).count);
				orderJson
						.put("uploadstate", files.get(i).enabled ? 10 : 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mediaArray.put(orderJson);
		}
		return mediaArray;
	}

	@Override
	public final void parseFiles(JSONArray filesJson) {
		for (int i = 0; i < filesJson.length(); ++i) {
			try {
				JSONObject fileJson = filesJson.getJSONObject(i);
				String filePath = fileJson.getString("filepath");
				int fileType = fileJson.getInt("filetype");
				int mediaDuration = 0;
				if (fileJson.has("mediaDur")) {
					mediaDuration = fileJson.getInt("mediaDur");
				}
				boolean isVideoReady = (fileJson.optInt("uploadstate") == 10);
				// With a null files list the entries are not stored, but uploaded ones still raise
				// both counters.
				if (files != null) {
					// The duration of a type 4 entry becomes the message's mediaDuration; a
					// missing mediaDur gives 0.
					if (fileType == 4) {
						this.mediaDuration = mediaDuration;
					}
					MessageInfo fileInfo = new MessageInfo(filePath, fileType,
						        mediaDuration, isVideoReady);
					files.add(fileInfo);
				}
				if ((fileJson.optInt("uploadstate") == 10)) {
					++pendingCount;
					++doneCount;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final String toJsonString() {
		try {
			String json = super.toJsonString();
			JSONObject jsonObject = new JSONObject(json);
			// Returns null when the base JSON has no mediaSource. Otherwise the media fields are
			// rewritten into it and the result is cached in rawJson.
			if (!jsonObject.has("mediaSource")) {
				return null;
			}
			JSONObject mediaSource = jsonObject
					.getJSONObject("mediaSource");
			mediaSource.put("mediaType", this.getMediaType());
			mediaSource.put("imageUrl_128", title);
			mediaSource.put("imageUrl_1280", summary);
			mediaSource.put("mediaUrl", this.getMediaUrl());
			mediaSource.put("mediaDur", this.getMediaDuration());
			json = jsonObject.toString();
			this.rawJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSON error, the rawJson cached earlier is returned unchanged.
		return rawJson;
	}

	@Override
	public String toString() {
		JSONObject jSonObject = new JSONObject();
		try {
			jSonObject.put("newsId", this.newsId);
			jSonObject.put("content", this.content);
			jSonObject.put("publishedTime", this.publishedTime);
			jSonObject.put("rewardCount", this.rewardCount);
			jSonObject.put("commentCount", this.commentCount);
			// filelist is written only when the file list is not empty, and mediaSource only when
			// title is not empty.
			if (this.files.size() > 0) {
				jSonObject.put("filelist", this.getFilesJson());
			}
			if (!TextUtils.isEmpty(this.title)) {
				JSONObject mediaSource = new JSONObject();
				mediaSource.put("imageUrl_128", this.title);
				mediaSource.put("imageUrl_1280", this.summary);
				mediaSource.put("mediaUrl", this.mediaUrl);
				mediaSource.put("mediaDur", this.mediaDuration);
				jSonObject.put("mediaSource", mediaSource);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSonObject.toString();
	}

}
