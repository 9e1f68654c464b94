package com.galmeto.meshow.imageviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Gets the path of a saved photo (msg.obj) and has the media scanner add it to the gallery.
 */
final class SavedPhotoHandler extends Handler {
	private PhotoViewer viewer;

	SavedPhotoHandler(PhotoViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof String && !viewer.isFinishing()) {
			Uri uri = Uri.fromFile(new File((String) msg.obj));
			viewer.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
	}
}
