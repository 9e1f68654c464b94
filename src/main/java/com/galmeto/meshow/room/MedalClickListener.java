package com.galmeto.meshow.room;

import android.view.View;

/**
 * Click on a member's medal: opens the name card of the user whose id is the view's tag.
 */
final class MedalClickListener implements View.OnClickListener {
	private ChatRoom room;

	MedalClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			ChatRoom.openNameCardOf(room, ((Integer) v.getTag()).intValue());
		}
	}
}
