/*
 * Click handler that starts the camera, with request code 3023. It first stores a new timestamped
 * JPEG path in the shared static photoFile, inside the controller's camera directory, and passes
 * that path as the capture output. If no camera app can handle the intent, the exception is
 * printed.
 */
package com.galmeto.meshow.room;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class TakePhotoClickListener implements View.OnClickListener {
	private ChatBarController chatBar;

	TakePhotoClickListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		try {
			Date date = new Date(System.currentTimeMillis());
			// The file name holds the date and time to the second.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			ChatBarController.photoFile = new File(chatBar.cameraDir, "IMG_" + formatter.format(date)
					+ ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ChatBarController.photoFile));
			// The return-data extra is added alongside EXTRA_OUTPUT.
			intent.putExtra("return-data", true);
			chatBar.room.startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
