/*
 * Handles the positive button of a room-activity dialog. If the chat room's onVideoEvent takes the
 * callback, RoomActivityCallback finishes the work later; otherwise the dialog closes and
 * RoomActivities opens at once. The dialog, owner and params fields are package-visible so that
 * callback can read them.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashMap;

final class RoomActivityClickListener implements OnClickListener {
    final Dialog dialog;
    final RoomMessageHandler owner;
    final HashMap params;

    RoomActivityClickListener(RoomMessageHandler act, Dialog dialog, HashMap params) {
        this.owner = act;
        this.dialog = dialog;
        this.params = params;
    }

	@Override
	public void onClick(View v) {
		// A true return means the room will call RoomActivityCallback later, so nothing more
		// happens here.
		if (owner.chatRoom.onVideoEvent(new RoomActivityCallback(this))) {

		} else {
			String mUrl = (String) params.get("positiveUrl");
			dialog.dismiss();
			// An empty or missing positiveUrl only closes the dialog; the url and room id travel
			// as extras with request code 4.
			if (!TextUtils.isEmpty(mUrl)) {
				Intent intent = new Intent(owner.chatRoom, RoomActivities.class);
				intent.putExtra("url", mUrl);
				intent.putExtra("roomid", ChatRoom.getRoomId(owner.chatRoom));
				owner.chatRoom.startActivityForResult(intent, 4);
			}
		}
	}
}
