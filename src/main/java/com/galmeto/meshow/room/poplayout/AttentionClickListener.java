/*
 * Relays a click to the room info layout's follow listener, reading the field at click time, and
 * does nothing when no listener is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.View.OnClickListener;

final class AttentionClickListener implements OnClickListener {
	private RoomInfoPopLayout owner;

	AttentionClickListener(RoomInfoPopLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.followListener != null)
			owner.followListener.onClick(v);
	}

}
