package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;

/**
 * OK button of the phone binding prompt: opens the phone binding screen, which comes back to this
 * room when done.
 */
final class PhoneBindOkListener implements View.OnClickListener {
	private ChatRoom room;
	private Dialog dialog;

	PhoneBindOkListener(ChatRoom room, Dialog dialog) {
		this.room = room;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(room, ForgotPassWordActivity.class);
		intent.putExtra("roomid", ChatRoom.getRoomId(room));
		ChatRoom.getVideoLayout(room).setVideoDisableWhenPaused(true);
		room.startActivity(intent);
	}
}
