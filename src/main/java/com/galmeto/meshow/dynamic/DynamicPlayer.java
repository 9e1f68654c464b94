/*
 * Wraps at most one MediaPlayer at a time and keeps two flags, preparing and paused, that decide
 * what start, pause and the state queries do. start either resumes a paused player or tears down
 * the current one and prepares a fresh one asynchronously from the URL. onPrepared starts
 * playback, and completion and errors tear the player down through stopPlayer, which also resets
 * the animation and the views. Views that were not given stay null and are skipped.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Plays the audio or media of a post with MediaPlayer and reports to one PlayCallback. Mode 1 is
 * audio (the animation runs while playing), mode 2 is media with a progress bar. The post screen
 * builds it with its views; the room's list builds one shared player (with no views) and sets the
 * URL and callback per row.
 */
public class DynamicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

	private Context context;
	private String url;
	private ProgressBar progressBar;
	private AnimationDrawable animation;
	private ImageView loadingView;
	private RelativeLayout mediaLayout;
	private int mode;

	private MediaPlayer player;
	private PlayCallback callback;
	/**
	 * Set from prepareAsync until onPrepared or teardown; while it is set, isPlaying is false and
	 * the duration is not read.
	 */
	private boolean preparing;
	/**
	 * Set only by pause and cleared by resume or teardown; this flag is what lets start resume
	 * instead of reloading.
	 */
	private boolean paused;

	public DynamicPlayer(Context context) {
		this.context = context;
	}

	public DynamicPlayer(String url, ProgressBar progressBar, AnimationDrawable animation,
			ImageView loadingView, RelativeLayout mediaLayout, int mode) {
		this.url = url;
		this.progressBar = progressBar;
		this.animation = animation;
		this.loadingView = loadingView;
		this.mediaLayout = mediaLayout;
		this.mode = mode;
	}

	public final PlayCallback getCallback() {
		return callback;
	}

	public final void setCallback(PlayCallback callback) {
		this.callback = callback;
	}

	public final void setPlayListener(PlayCallback listener) {
		this.callback = listener;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setDataSource(String url) {
		this.url = url;
	}

	public final boolean isPreparing() {
		return preparing;
	}

	public final boolean isPlaying() {
		return player != null && !preparing && player.isPlaying();
	}

	public final boolean isPaused() {
		return player != null && paused;
	}

	/** Starts from the beginning, or resumes a paused play. */
	public final void start() {
		// Resume path: the same player continues from its position, and onPreparing is not
		// reported.
		if (player != null && paused) {
			player.start();
			paused = false;
			onStarted();
			return;
		}
		stopPlayer();
		// With no URL, the old play is still torn down, but nothing new starts and no callback
		// fires.
		if (url == null)
			return;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		try {
			player.setDataSource(url);
			preparing = true;
			if (loadingView != null)
				loadingView.setVisibility(View.VISIBLE);
			player.prepareAsync();
			if (callback != null)
				callback.onPreparing();
		} catch (Exception e) {
			// If setDataSource or prepareAsync fails, the new player is released and onReset is
			// reported, the same as an error during play.
			e.printStackTrace();
			stopPlayer();
			if (callback != null)
				callback.onReset();
		}
	}

	public final void play() {
		start();
	}

	public final void pause() {
		if (isPlaying()) {
			player.pause();
			paused = true;
			if (animation != null)
				animation.stop();
			if (callback != null)
				callback.onPause();
		}
	}

	public final void togglePause() {
		// A player that is only preparing is neither playing nor paused, so a toggle then does
		// nothing.
		if (isPlaying())
			pause();
		else if (isPaused())
			start();
	}

	public final void stop() {
		// Captured before teardown because stopPlayer sets player to null; onStop fires only if a
		// player existed.
		boolean wasActive = player != null;
		stopPlayer();
		if (wasActive && callback != null)
			callback.onStop();
	}

	/** Stops playback and drops the callback. */
	public final void release() {
		stopPlayer();
		callback = null;
	}

	/** The views this player drives. */
	public final DynamicPlayer getPlayerView() {
		return this;
	}

	/** Hides the loading and progress views. */
	public final void hide() {
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		if (progressBar != null)
			progressBar.setProgress(0);
	}

	private void stopPlayer() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			player.release();
			player = null;
		}
		preparing = false;
		paused = false;
		if (animation != null) {
			animation.stop();
			animation.selectDrawable(0);
		}
		hide();
	}

	private void onStarted() {
		if (animation != null && mode == 1)
			animation.start();
		if (callback != null)
			callback.onStart();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		preparing = false;
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		mp.start();
		onStarted();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayer();
		if (callback != null) {
			callback.onComplete();
			callback.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayer();
		if (callback != null)
			callback.onReset();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (progressBar != null && player != null && !preparing) {
			int duration = player.getDuration();
			// Shows playback progress, not buffering: at 30000 ms of 120000 ms this is
			// 30000*100/120000 = 25; a zero duration leaves the bar as it was.
			if (duration > 0)
				progressBar.setProgress(player.getCurrentPosition() * 100 / duration);
		}
		if (callback != null && player != null) {
			callback.onProgress(percent, preparing ? 0 : player.getDuration());
			// onBufferUpdate always receives 0 as its second value.
			callback.onBufferUpdate(percent, 0);
		}
	}
}
