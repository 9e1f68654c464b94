/*
 * Finishes a room-activity click that the chat room deferred through onVideoEvent. It closes the
 * parent listener's dialog and, only on success with a non-empty positiveUrl, opens RoomActivities
 * with request code 4.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.text.TextUtils;

import com.galmeto.meshow.room.mode.BooleanCallback;

final class RoomActivityCallback implements BooleanCallback {

	private RoomActivityClickListener parent;

	RoomActivityCallback(RoomActivityClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(boolean success) {
		// The dialog is dismissed whether or not the result succeeded.
		parent.dialog.dismiss();
		if (success) {
			String mUrl = (String) parent.params.get("positiveUrl");
			if (!TextUtils.isEmpty(mUrl)) {
				Intent intent = new Intent(parent.owner.chatRoom, RoomActivities.class);
				intent.putExtra("url", mUrl);
				intent.putExtra("roomid", ChatRoom.getRoomId(parent.owner.chatRoom));
				parent.owner.chatRoom.startActivityForResult(intent, 4);
			}
		}
	}
}
