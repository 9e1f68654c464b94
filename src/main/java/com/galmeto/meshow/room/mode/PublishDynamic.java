/*
 * Image post that uploads its files before it publishes. isReady starts uploads for files not yet
 * enabled, or publishes at once when every file is already done. onResult records each upload
 * answer. Once all files have answered, it publishes if every upload succeeded; otherwise it sets
 * state 2 and notifies listeners. pendingCount counts answered files and doneCount counts
 * successful ones, and parseFiles also raises both for files restored as uploaded. title and
 * summary hold the small and large image URLs, which the JSON methods write back as imageUrl_128
 * and imageUrl_1280.
 */
package com.galmeto.meshow.room.mode;

import android.text.TextUtils;

import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.transfer.UploadManager2;
import com.galmeto.meshow.transfer.UploadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishDynamic extends DynamicMessage {

	static final String TAG = PublishDynamic.class.getSimpleName();

	private String mediaUrl;
	private long mediaDuration;

	public PublishDynamic() {
		super();
	}

	public PublishDynamic(JSONObject rawJson) {
		super(rawJson);
		// Any JSON error inside mediaSource is printed and skipped, keeping the fields assigned so
		// far.
		if (rawJson.has("mediaSource")) {
			try {
				if (rawJson.getJSONObject("mediaSource").has("imageUrl_128")) {
					title = rawJson.getJSONObject("mediaSource")
							.getString("imageUrl_128");
					summary = rawJson.getJSONObject("mediaSource").getString(
							"imageUrl_1280");
				}
				if (rawJson.getJSONObject("mediaSource").has("mediaUrl")) {
					mediaUrl = rawJson.getJSONObject("mediaSource").getString(
							"mediaUrl");
					mediaDuration = rawJson.getJSONObject("mediaSource")
							.getLong("mediaDur");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean isReady() {
		// Returns true on every call; state is set to 1 before any upload starts.
		this.state = 1;
		if (doneCount < files.size()) {
			for (int i = 0; i < files.size(); i++) {
				MessageInfo mi = files.get(i);

				// Files with id 0 need no upload and are counted as answered and done at once.
				if (mi.id == 0) {
					pendingCount++;
					doneCount++;
				} else if (!mi.enabled) {

					// upload media type for the file type
					int media = -1;
					// Id 1 uploads as media type 3 and id 3 as media type 6; any other id starts
					// no upload.
					switch (mi.id) {
					
					case 1:
						media = 3;
						break;

					case 3:
						media = 6;
						break;
					}

					if (media != -1) {
						UploadTask ut = new UploadTask(mi.title, media);
						UploadManager2.getInstance().uploadWithCallback(ut,
								DynamicPublisher.getInstance(), publishedTime);
						/*已提交上传*/
						if(listeners.size() > 0){
							for(int j=0; j<listeners.size(); j++){
								listeners.get(j).onUploadStarted();
							}
						}
					}
				}
			}
		} else {
			// With doneCount already at the file count, for example after parseFiles restored
			// every file as uploaded, no upload is needed.
			publish();
		}
		return true;
	}

	@Override
	public final void onResult(boolean success, JSONObject data) {
		try {
			// Every answer is counted, failed or not, and before fileName is read, so a malformed
			// answer still counts as answered but never as done.
			pendingCount++;
			String filePath = data.getString("fileName");
			for (int i = 0; i < files.size(); i++) {
				MessageInfo mi = files.get(i);
				// An answer is matched to a file by comparing fileName with the local path held in
				// the file's title.
				if (filePath.equals(mi.title) && success) {
					doneCount++;
					files.get(i).enabled = true;
					switch (files.get(i).id) {

					case 1:
						// For an image file, domain becomes the path prefix, summary takes the
						// full URL and title takes the thumbnail URL.
						pathPrefix = data.getString("domain");
						summary = data.getString("url");
						title = data.getString("thumbUrl");
						break;
						
					case 3:
						mediaPathPrefix = data.getString("domain");
						mediaUrl = data.getString("url");
						break;
					}
				}
			}
			// The outcome settles only after every file has answered: with two files and one
			// failure, pending is 2 and done is 1, so state becomes 2 and onUploadFailed fires.
			if (pendingCount == files.size()) {
				if (doneCount == files.size()) {
					publish();
				} else {
					state = 2;
					/*上传失败*/
					if(listeners.size() > 0){
						for(int i=0; i<listeners.size(); i++){
							listeners.get(i).onUploadFailed();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void publish() {
		// The full image URL (summary) and the media URL go to the publish task together with the
		// publish time, media duration and content.
		HttpTaskManager.getInstance().newPublishDetailTask(0,
				3, publishedTime, mediaUrl, summary,
				mediaDuration, content);
	}

	@Override
	public final int getMediaType() {
		return 3;
	}

	public final String getMediaUrl() {
		return mediaUrl;
	}

	public final long getMediaDuration() {
		return mediaDuration;
	}

	@Override
	public final JSONArray getFilesJson() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < files.size(); i++) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("filetype", files.get(i).id);
				jo.put("filepath", files.get(i).title);
				// count is stored as mediaDur, and enabled maps to uploadstate 10, otherwise 2;
				// parseFiles reads the same keys back.
				jo.put("mediaDur", files.get(i).count);
				jo.put("uploadstate",
						files.get(i).enabled ? 10
								: 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ja.put(jo);
		}
		return ja;
	}

	@Override
	public final void parseFiles(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i);
				String file = jo.getString("filepath");
				int style = jo.getInt("filetype");
				// A missing mediaDur becomes 0, and a missing uploadstate reads as 0, so that file
				// is restored as not uploaded.
				int duration = (jo.has("mediaDur")) ? jo.getInt("mediaDur") : 0;
				boolean uploadstate = (jo.optInt("uploadstate") == 10);
				// When files is null the entry is dropped, but the counters below still move for
				// an uploaded entry.
				if (files != null) {
					MessageInfo mi = new MessageInfo(file, style, duration,
							uploadstate);
					files.add(mi);
				}
				// Uploaded entries count as answered and done so isReady can skip them.
				if ((jo.optInt("uploadstate") == 10)) {
					pendingCount++;
					doneCount++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final String toJsonString() {
		try {
			String detail = super.toJsonString();
			JSONObject ja = new JSONObject(detail);
			// Returns null when the base JSON has no mediaSource object; on a JSON error it
			// returns the earlier rawJson.
			if (!ja.has("mediaSource")) {
				return null;
			}
			JSONObject detailObj = ja.getJSONObject("mediaSource");
			detailObj.put("mediaType", getMediaType());
			detailObj.put("imageUrl_128", title);
			detailObj.put("imageUrl_1280", summary);
			detailObj.put("mediaUrl", mediaUrl);
			detailObj.put("mediaDur", getMediaDuration());
			// The merged JSON is cached in rawJson as well as returned.
			rawJson = ja.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rawJson;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("newsId", newsId);
			json.put("content", content);
			json.put("publishedTime", publishedTime);
			json.put("rewardCount", rewardCount);
			json.put("commentCount", commentCount);
			// Unlike toJsonString, this writes only the small image URL, mediaUrl and mediaDur
			// into mediaSource, adds mediaSource only when title is non-empty, and also overwrites
			// the cached rawJson.
			if (files.size() > 0) {
				json.put("filelist", getFilesJson());
			}
			if (!TextUtils.isEmpty(title)) {
				JSONObject msource = new JSONObject();
				msource.put("imageUrl_128", title);
				msource.put("mediaUrl", mediaUrl);
				msource.put("mediaDur", getMediaDuration());
				json.put("mediaSource", msource);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rawJson = json.toString();
		return rawJson;
	}

}
