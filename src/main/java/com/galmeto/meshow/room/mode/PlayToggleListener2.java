/*
 * Click handler on the news image. It stops playback only when this row owns the shared player and
 * the player is playing and not still preparing; otherwise the click does nothing.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;
import android.view.View.OnClickListener;

final class PlayToggleListener2 implements OnClickListener {
	private MediaMessageHolder owner;

	PlayToggleListener2(MediaMessageHolder dynamicMessage) {
		owner = dynamicMessage;
	}

	public final void onClick(View v) {
		if (owner.player == null) {
			return;
		}
		if (owner.player.getCallback() != null && owner.player.getCallback() == owner.playerListener) {
			if (!owner.player.isPreparing()) {
				if (owner.player.isPlaying()) {
					owner.player.stop();
				}
			}
		}
	}

}
