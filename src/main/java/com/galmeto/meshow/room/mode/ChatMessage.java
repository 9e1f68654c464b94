package com.galmeto.meshow.room.mode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One news item of an anchor's news list: text, media addresses, counts and, for an item being
 * published from this device, its local files and upload progress.
 * status: 10 published, 2 failed, anything else in progress. state / uploadState: 1 uploading,
 * 2 failed. media type: 0 and 1 text, 2 photo, 3 photo with audio, 4 and 5 video. playState:
 * 0 idle, 1 preparing or paused, 2 playing, 3 stopped.
 */
public abstract class ChatMessage {

	protected int newsId;
	protected String content;
	protected long publishedTime;
	protected int rewardCount;
	protected int commentCount;
	/** Thumbnail (128) path of the picture. */
	protected String title;
	/** Full-size (1280) path of the picture. */
	protected String summary;
	protected String pathPrefix;
	protected String mediaPath;
	protected String mediaPathPrefix;
	protected int status = 10;
	protected int state;
	protected int playState;
	protected int mediaType;
	protected boolean timeVisible = true;
	protected String rawJson;
	protected NewsUser user;

	protected final ArrayList<MessageInfo> files = new ArrayList<MessageInfo>();
	protected final ArrayList<PublishListener> listeners = new ArrayList<PublishListener>();
	protected int doneCount;
	protected int pendingCount;

	protected ChatMessage() {
		publishedTime = System.currentTimeMillis();
	}

	/**
	 * Reads the fields of a news entry of the server: newsId, content, publishedTime,
	 * rewardCount, commentCount, mediaSource.mediaType and an optional filelist.
	 */
	protected ChatMessage(JSONObject json) {
		this();
		if (json == null) {
			return;
		}
		rawJson = json.toString();
		newsId = json.optInt("newsId");
		content = json.optString("content", "");
		publishedTime = json.optLong("publishedTime", publishedTime);
		rewardCount = json.optInt("rewardCount");
		commentCount = json.optInt("commentCount");
		JSONObject media = json.optJSONObject("mediaSource");
		if (media != null) {
			mediaType = media.optInt("mediaType", mediaType);
		}
		JSONArray list = json.optJSONArray("filelist");
		if (list != null) {
			status = 2;
			state = 2;
			parseFiles(list);
		}
	}

	public final int getNewsId() { return newsId; }
	public final void setNewsId(int newsId) { this.newsId = newsId; }
	public final String getContent() { return content; }
	public final void setContent(String content) { this.content = content; }
	public final long getPublishedTime() { return publishedTime; }
	/** Same as getPublishedTime. */
	public final long getTime() { return publishedTime; }
	public final int getRewardCount() { return rewardCount; }
	public final void setRewardCount(int rewardCount) { this.rewardCount = rewardCount; }
	public final int getCommentCount() { return commentCount; }
	public final void setCommentCount(int commentCount) { this.commentCount = commentCount; }
	public final String getThumbUrl() { return title; }
	public final String getImageUrl() { return summary; }
	public final String getSummary() { return summary; }
	public final String getPathPrefix() { return pathPrefix; }
	public final void setPathPrefix(String pathPrefix) { this.pathPrefix = pathPrefix; }
	public final String getMediaPath() { return mediaPath; }
	public final void setMediaPath(String mediaPath) { this.mediaPath = mediaPath; }
	public final String getMediaPathPrefix() { return mediaPathPrefix; }
	public final void setMediaPathPrefix(String prefix) { this.mediaPathPrefix = prefix; }
	public final int getStatus() { return status; }
	public final void setStatus(int status) { this.status = status; }
	public final int getState() { return state; }
	/** Same as getState. */
	public final int getUploadState() { return state; }
	public final int getPlayState() { return playState; }
	public final void setPlayState(int playState) { this.playState = playState; }
	/** Same as getPlayState. */
	public final int getPriority() { return playState; }
	public final boolean isTimeVisible() { return timeVisible; }
	/** Same as isTimeVisible. */
	public final boolean isVisible() { return timeVisible; }
	public final NewsUser getUser() { return user; }
	/** The anchor the item belongs to. */
	public final void setSender(NewsUser user) { this.user = user; }

	public int getMediaType() {
		return mediaType;
	}

	/** The news id, by which the rows open and reward the item. */
	public final int getType() {
		return newsId;
	}

	/** Local path of file index, or null. */
	public final String getFilePath(int index) {
		return index >= 0 && index < files.size() ? files.get(index).title : null;
	}


	public final void setListener(PublishListener listener) {
		listeners.clear();
		addListener(listener);
	}

	public final void addListener(PublishListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Publishes again after a failed upload: the counts of the answered uploads start over.
	 */
	public final void resend() {
		pendingCount = doneCount = 0;
		for (MessageInfo file : files) {
			if (file.enabled) {
				pendingCount++;
				doneCount++;
			}
		}
		publishedTime = System.currentTimeMillis();
		status = 1;
		isReady();
	}

	/**
	 * Starts publishing (uploads first). True when the item was taken.
	 */
	public boolean isReady() {
		return false;
	}

	/** An upload of one file answered. */
	public void onResult(boolean success, JSONObject response) {
	}

	public JSONArray getFilesJson() {
		return new JSONArray();
	}

	public void parseFiles(JSONArray files) {
	}

	/**
	 * The item as the server's JSON with an empty mediaSource that subclasses fill.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("newsId", newsId);
			json.put("content", content);
			json.put("publishedTime", publishedTime);
			json.put("rewardCount", rewardCount);
			json.put("commentCount", commentCount);
			json.put("mediaSource", new JSONObject());
			if (files.size() > 0) {
				json.put("filelist", getFilesJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rawJson = json.toString();
		return rawJson;
	}

	/** Drops the listeners when the row leaves the list. */
	public void recycle() {
		listeners.clear();
	}
}
