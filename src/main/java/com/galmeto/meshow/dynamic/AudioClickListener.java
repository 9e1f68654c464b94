/*
 * Click handler for one post screen that toggles that screen's player; with no player the tap does
 * nothing.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * Starts the post's audio, or stops it while it plays.
 */
final class AudioClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	AudioClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.mediaPlayer == null)
			return;
		// Preparing counts as active, so a tap while loading stops the load instead of starting it
		// over.
		if (activity.mediaPlayer.isPlaying() || activity.mediaPlayer.isPreparing()) {
			activity.mediaPlayer.stop();
		} else {
			activity.mediaPlayer.start();
		}
	}
}
