package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Login button of the forced-exit dialog: opens the login screen (loaded by class name, as in
 * ChatRoom.goToLogin) with the room id to come back to, and leaves the room.
 */
final class ForceExitLoginListener implements DialogInterface.OnClickListener {
	private Context context;
	private int roomId;

	ForceExitLoginListener(Context context, int roomId) {
		this.context = context;
		this.roomId = roomId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			Intent intent = new Intent(context,
					Class.forName("com.galmeto.meshow.account.UserLogin"));
			intent.putExtra("backClass", "com.galmeto.meshow.go");
			intent.putExtra("roomId", roomId);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
