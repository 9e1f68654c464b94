package com.galmeto.meshow.room.videoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays the room's live stream into a SurfaceView. A source set before the surface exists starts
 * once it is created. disableVideo pauses and keeps the stream (isVideoPaused is then true);
 * startPlayIfStoped resumes it, or reopens the last source after onDestroy(false). The last
 * address and the play state are recorded in VideoPlayManager.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private SurfaceHolder.Callback surfaceCallback;
	private MediaPlayer player;
	private String source;
	boolean surfaceReady;
	private boolean prepared;
	private boolean paused;
	private boolean playing;

	public VideoPlayer(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		this.holder = surfaceView.getHolder();
		this.surfaceCallback = new VideoSurfaceCallback(this);
		this.holder.addCallback(surfaceCallback);
		this.surfaceReady = holder.getSurface() != null && holder.getSurface().isValid();
	}

	/**
	 * Opens a new stream; the same address while it plays is left alone.
	 */
	public final void setVideoSource(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.equals(source) && player != null && !paused) {
			return;
		}
		source = url;
		paused = false;
		VideoPlayManager.getInstance().setPreVideoUrl(url);
		open();
	}

	public final boolean isVideoPaused() {
		return paused;
	}

	public final boolean isPlaying() {
		return playing && !paused;
	}

	public final void startPlayIfStoped() {
		if (player != null && paused && prepared) {
			paused = false;
			player.start();
			playing = true;
			return;
		}
		paused = false;
		if (player == null && source != null) {
			open();
		}
	}

	/**
	 * Pauses the stream while the room is covered; the player and the address are kept.
	 */
	public final void disableVideo() {
		paused = true;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		playing = false;
	}

	/**
	 * Stops and frees the player. With release true the address is forgotten as well and the
	 * surface is no longer watched.
	 */
	public final void onDestroy(boolean release) {
		closePlayer();
		paused = false;
		if (release) {
			source = null;
			if (holder != null) {
				holder.removeCallback(surfaceCallback);
			}
		}
	}

	final void onSurfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (player != null) {
			player.setDisplay(holder);
		} else if (source != null && !paused) {
			open();
		}
	}

	final void onSurfaceDestroyed() {
		surfaceReady = false;
		if (player != null) {
			player.setDisplay(null);
		}
	}

	private void open() {
		closePlayer();
		if (!surfaceReady || source == null) {
			return;
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setScreenOnWhilePlaying(true);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(source);
			player.setDisplay(holder);
			player.prepareAsync();
		} catch (IOException e) {
			closePlayer();
		} catch (IllegalArgumentException e) {
			closePlayer();
		} catch (IllegalStateException e) {
			closePlayer();
		}
	}

	private void closePlayer() {
		prepared = false;
		playing = false;
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			player.release();
			player = null;
		}
		VideoPlayManager.getInstance().setPlayState(VideoPlayManager.PLAY_STATE_NONE);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != player) {
			return;
		}
		prepared = true;
		if (!paused) {
			mp.start();
			playing = true;
			VideoPlayManager.getInstance().setPlayState(VideoPlayManager.PLAY_STATE_PLAYING);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == player) {
			closePlayer();
		}
		return true;
	}

	/**
	 * A live stream that ends has dropped; it is opened again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp == player && !paused) {
			open();
		}
	}
}
