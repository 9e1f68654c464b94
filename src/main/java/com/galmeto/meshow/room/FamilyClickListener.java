/*
 * Opens the family info screen for the Integer stored in the clicked view's tag, passed as
 * "familyId". The class is loaded by name, so a lookup failure only prints a stack trace.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

final class FamilyClickListener implements OnClickListener {
	private ChatRoom room;

	FamilyClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View view) {
		Object obj = view.getTag();
		// Views with no tag are ignored; a tag that is not an Integer would throw on the cast
		// below.
		if (obj == null)
			return;

		int actorId = (Integer) obj;
		Intent intent;
		try {
			intent = new Intent(room, Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
			// REORDER_TO_FRONT brings an existing family screen forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bundle = new Bundle();
			bundle.putInt("familyId", actorId);
			intent.putExtras(bundle);
			room.startActivity(intent);
			// Because the room goes to the background, its video layout is told to disable video
			// while paused.
			ChatRoom.getVideoLayout(room).setVideoDisableWhenPaused(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
