/*
 * Receives player events as a PlayCallback and keeps the activity's play button icon in step. Only
 * onStart counts as playing, while pause, stop, reset and complete all return the button to the
 * play icon.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.meshow.R;

/**
 * Shows the media play button as "stop" while playing and as "play" otherwise.
 */
final class MediaPlayListener implements PlayCallback {
	private MessageDetailedImage activity;

	MediaPlayListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	private void showPlay(boolean playing) {
		// With no button, the event changes nothing.
		if (activity.mediaPlayButton != null)
			activity.mediaPlayButton.setImageResource(playing ? R.drawable.kk_room_chat_video_stop
					: R.drawable.kk_dynamic_details_shuoshuo_play);
	}

	@Override
	public void onStart() {
		showPlay(true);
	}

	@Override
	public void onPause() {
		showPlay(false);
	}

	@Override
	public void onStop() {
		showPlay(false);
	}

	@Override
	public void onReset() {
		showPlay(false);
	}

	@Override
	public void onComplete() {
		showPlay(false);
	}
}
