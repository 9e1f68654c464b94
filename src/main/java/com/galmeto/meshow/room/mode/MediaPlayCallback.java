/*
 * Maps player events to one video row's play button, sending spinner and the bound item's
 * playState. onStart runs onPlaying, and stop, reset, complete and completion all run onIdle.
 * onPreparing only shows the spinner and leaves the play button as it was.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

import com.galmeto.meshow.dynamic.PlayCallback;

/**
 * Player events of a video row: the play button shows pause while playing and play otherwise;
 * the news item keeps the state (2 playing, 1 preparing or paused, 0 idle) for a reused row.
 */
final class MediaPlayCallback implements PlayCallback {
	private MediaMessageHolder owner;

	MediaPlayCallback(MediaMessageHolder owner) {
		this.owner = owner;
	}

	public final void onPlaying() {
		owner.playButton.setVisibility(View.VISIBLE);
		owner.playButton.setImageResource(android.R.drawable.ic_media_pause);
		owner.sendingIcon.clearAnimation();
		owner.sendingIcon.setVisibility(View.INVISIBLE);
		// The row may hold no item, so the state is written only when one is bound.
		if (owner.news != null) {
			owner.news.setPlayState(2);
		}
	}

	public final void onPreparing() {
		owner.sendingIcon.setVisibility(View.VISIBLE);
		owner.sendingIcon.startAnimation(owner.spinAnimation);
		if (owner.news != null) {
			owner.news.setPlayState(1);
		}
	}

	public final void onIdle() {
		owner.playButton.setVisibility(View.VISIBLE);
		owner.playButton.setImageResource(android.R.drawable.ic_media_play);
		owner.sendingIcon.clearAnimation();
		owner.sendingIcon.setVisibility(View.INVISIBLE);
		if (owner.news != null) {
			owner.news.setPlayState(0);
		}
	}

	@Override
	public void onStart() {
		onPlaying();
	}

	@Override
	public void onPause() {
		// Pause swaps only the icon and sets state 1, the same value as preparing; the spinner and
		// button visibility stay as they were.
		owner.playButton.setImageResource(android.R.drawable.ic_media_play);
		if (owner.news != null) {
			owner.news.setPlayState(1);
		}
	}

	@Override
	public void onStop() {
		onIdle();
	}

	@Override
	public void onReset() {
		onIdle();
	}

	@Override
	public void onComplete() {
		onIdle();
	}

	@Override
	public void onCompletion() {
		onIdle();
	}
}
