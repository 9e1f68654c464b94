package com.galmeto.meshow.imageviewer;

import android.os.Handler;
import android.os.Message;

/**
 * Page results for PhotoViewer, arg1 being the page index: 3 the decoded bitmap is in the cache,
 * 2 an error string (arg2) to show, 1 a download error string (arg2), the error text then
 * retrying the download when tapped.
 */
final class PhotoMsgHandler extends Handler {
	private PhotoViewer viewer;

	PhotoMsgHandler(PhotoViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// Only the page still shown is drawn; updateItem finds the bitmap in the cache.
			if (msg.arg1 == viewer.currentIndex) {
				viewer.updateItem(msg.arg1);
			}
			break;
		case 2:
			viewer.showItemError(msg.arg1, msg.arg2, false);
			break;
		case 1:
			viewer.showItemError(msg.arg1, msg.arg2, true);
			break;
		}
	}
}
