/*
 * Drives a VideoPlayer on the layout's SurfaceView and tracks a paused flag, so a stream started
 * while paused is kept for later. startVideo stores the source and plays it only when not paused.
 * onResume clears the flag and replays the stored source. onPaused sets the flag and either
 * disables or stops the player, and stopVideo forgets the source. It implements
 * SocketMessageHandler, but onMsgHandled always returns false.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.videoplayer.VideoPlayer;

import org.json.JSONObject;

public   class RoomVideoController implements SocketMessageHandler{

	private static final String TAG = RoomVideoController.class.getSimpleName();

	protected Context context;
	protected SurfaceView surfaceView;

	private VideoPlayer videoPlayer;

	private boolean paused;
	private boolean disableWhenPaused;

	/** What 1 hides the surface (audio only), what 2 shows it. */
	final Handler visibilityHandler;

	/**
	 * Takes the surface from the layout, makes it visible and keeps the screen on while it is
	 * shown.
	 */
	RoomVideoController(RoomVideoChatLayout layout, boolean paused, Context context) {
		visibilityHandler = new VideoVisibilityHandler(this);
		this.context = context;
		this.paused = paused;
		this.surfaceView = (SurfaceView) layout.findViewById(R.id.surfaceview);
		this.surfaceView.setVisibility(View.VISIBLE);
		this.surfaceView.getHolder().setKeepScreenOn(true);

		videoPlayer = new VideoPlayer(surfaceView);
	}

	public final void setVideoDisableWhenPaused(boolean disableWhenPaused) {
		this.disableWhenPaused = disableWhenPaused;
	}

	public final void onResume() {
		this.paused = false;
		if (videoPlayer != null) {
			// A stored source is set again unless the player reports the video paused; with no
			// source, or a paused video, the player is only asked to restart if it has stopped.
			if (videoSource != null && !videoPlayer.isVideoPaused()) {
				videoPlayer.setVideoSource(videoSource);
			} else {
				videoPlayer.startPlayIfStoped();
			}
		}
	}

	public final void onPaused(boolean paramBoolean)
	{
		this.paused = true;
		if (videoPlayer != null) {
			// disableWhenPaused takes precedence: the video is disabled and the player kept.
			// Otherwise the player is destroyed only when paramBoolean is false, and is left
			// untouched when it is true.
			if (this.disableWhenPaused)
				videoPlayer.disableVideo();
			else if (!paramBoolean)
				videoPlayer.onDestroy(paramBoolean);
		}
	}


	public void onDestroy() {
		if (videoPlayer != null) {
			videoPlayer.onDestroy(true);
		}
		if (surfaceView != null) {
			// 4 is View.INVISIBLE, which hides the surface but keeps its layout space.
			surfaceView.setVisibility(4);
		}

	}

	public final void startVideo(String paramString) {
		if (this.videoPlayer != null) {
			videoSource = paramString;
			// While paused, the source is only remembered, and onResume starts it later.
			if (!paused) {
				videoPlayer.setVideoSource(paramString);
			}
		}
	}

	/**
	 * Last source from startVideo, cleared by stopVideo; onResume reads it to restart playback.
	 */
	private String videoSource;

	public final boolean isPlaying() {
		return videoPlayer != null && videoPlayer.isPlaying();
	}

	/**
	 * Stops the stream but keeps the player, for a closed connection or a show that ended.
	 */
	public final void stopVideo() {
		videoSource = null;
		if (videoPlayer != null) {
			videoPlayer.onDestroy(false);
		}
	}

	public final boolean onMsgHandled(int paramInt, JSONObject paramJSONObject) {
		return false;
	}

}
