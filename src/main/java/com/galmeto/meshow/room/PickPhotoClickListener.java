/*
 * Click handler that opens the system content picker for any image type, with request code 3021.
 * The result goes back to the room. If no app can handle the intent, the exception is printed and
 * nothing else happens.
 */
package com.galmeto.meshow.room;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class PickPhotoClickListener implements View.OnClickListener {
	private ChatBarController chatBar;

	PickPhotoClickListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			chatBar.room.startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
