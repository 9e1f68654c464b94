package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * Plays or pauses the post's media; the play button follows through MediaPlayListener.
 */
final class MediaClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	MediaClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.mediaPlayer == null || activity.mediaPlayer.isPreparing())
			return;
		if (activity.mediaPlayer.isPlaying())
			activity.mediaPlayer.pause();
		else
			activity.mediaPlayer.start();
	}
}
