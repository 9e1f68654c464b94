/*
 * Passes the holder's lifecycle events to VideoPlayer, which opens a waiting source or detaches
 * its display.
 */
package com.galmeto.meshow.room.videoplayer;

import android.view.SurfaceHolder;

/**
 * Tells the VideoPlayer when its surface comes and goes.
 */
final class VideoSurfaceCallback implements SurfaceHolder.Callback {
	private VideoPlayer player;

	VideoSurfaceCallback(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.onSurfaceCreated(holder);
	}

	/**
	 * Size or format changes need no action, because the player keeps the same holder.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		player.onSurfaceDestroyed();
	}
}
