package com.galmeto.meshow.room.mode;

import android.view.View;

/**
 * Opens the post's picture in the photo viewer.
 */
final class ImagePhotoClickListener implements View.OnClickListener {
	private ImageMessageHolder owner;

	ImagePhotoClickListener(ImageMessageHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.openPhoto();
	}
}
