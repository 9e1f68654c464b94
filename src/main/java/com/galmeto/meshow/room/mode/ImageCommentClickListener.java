package com.galmeto.meshow.room.mode;

import android.view.View;

/**
 * Opens the detail screen at the comments.
 */
final class ImageCommentClickListener implements View.OnClickListener {
	private ImageMessageHolder owner;

	ImageCommentClickListener(ImageMessageHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.openDetail(true);
	}
}
