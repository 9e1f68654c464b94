/*
 * Play button handler that controls the player this row already owns, or takes the shared player
 * over for this row's media.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;
import android.view.View.OnClickListener;

final class PlayerClickListener implements OnClickListener {
	private MediaMessageHolder owner;

	PlayerClickListener(MediaMessageHolder dynamicMessage) {
		owner = dynamicMessage;
	}

	public final void onClick(View v) {
		if (owner.player == null) {
			return;
		}
		if (owner.player.getCallback() != null && owner.player.getCallback() == owner.playerListener) {
			// When this row owns the player, taps during preparing are ignored, a playing or
			// paused player toggles pause, and an idle player starts.
			if (!owner.player.isPreparing()) {
				if (owner.player.isPlaying()) {
					owner.player.togglePause();
				} else if (owner.player.isPaused()) {
					owner.player.togglePause();
				} else {
					owner.player.start();
				}
			}
		} else {
			if (owner.player.isPlaying()) {
				owner.player.stop();
			}
			// another item owns the player: reset its callback first
			if (owner.player.isPreparing() && owner.player.getCallback() != null) {
				owner.player.getCallback().onReset();
			}

			// The callback is set before start so the new playback's state changes reach this row.
			// The URL is the news mediaPath followed by mediaUrl.
			owner.player.setCallback(owner.playerListener);
			owner.player.setUrl(owner.news.getMediaPath() + owner.news.getMediaUrl());
			owner.player.start();
		}
	}
}
