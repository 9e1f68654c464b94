package com.galmeto.meshow.room;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.DateFormat;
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
			// The file name uses the locale date format with no time, so photos taken on the same
			// day share one file name.
			DateFormat formatter = DateFormat.getDateInstance();
			ChatBarController.photoFile = new File(chatBar.cameraDir, "IMG_" + formatter.format(date)
					+ ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ChatBarController.photoFile));
			intent.putExtra("return-data", true);
			// 3023 is the request code for the capture result, which reads the static photoFile.
			chatBar.room.startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
