package com.galmeto.meshow.imageviewer;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The save button: writes the photo shown, if it is decoded, to the card.
 */
final class SavePhotoClickListener implements View.OnClickListener {
	private PhotoViewer viewer;

	SavePhotoClickListener(PhotoViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View v) {
		if (viewer.bitmapCache == null) {
			return;
		}
		Bitmap bitmap = (Bitmap) viewer.bitmapCache.get(viewer.currentIndex);
		if (bitmap != null && !bitmap.isRecycled()) {
			viewer.savePhoto(bitmap);
		}
	}
}
