/*
 * Closes the room popup, then builds a plain-text send intent from kk_room_share_text, filled with
 * the owner's nickname and the room id, and starts it through a chooser.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.room.ChatRoom;

/**
 * Shares the room (owner name and room id) through the apps that take plain text.
 */
public final class ShareClickListener implements View.OnClickListener {
	private final ChatRoom room;

	public ShareClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		room.getRoomPopupLayer().dismiss();
		// A null profile falls back to an empty name, so the share still goes out.
		UserProfile owner = ChatRoom.getRoomInfo(room);
		String name = owner != null ? owner.getNickName() : "";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				room.getString(R.string.kk_room_share_text, name, ChatRoom.getRoomId(room)));
		room.startActivity(Intent.createChooser(intent, room.getString(R.string.kk_room_share)));
	}
}
