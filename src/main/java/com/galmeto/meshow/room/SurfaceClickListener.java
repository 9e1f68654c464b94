/*
 * Forwards a click on the attached view to the chat room's surface-click handling, passing a null
 * view.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.View.OnClickListener;

final class SurfaceClickListener implements OnClickListener {
	private ChatRoom room;

	SurfaceClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View view) {
		room.onSurfaceClick(null);
	}
}
