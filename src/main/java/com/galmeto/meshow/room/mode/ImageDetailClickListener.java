/*
 * Forwards each click to the holder's openDetail with false, unlike the comment listener, which
 * passes true.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

/**
 * Opens the detail screen.
 */
final class ImageDetailClickListener implements View.OnClickListener {
	private ImageMessageHolder owner;

	ImageDetailClickListener(ImageMessageHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.openDetail(false);
	}
}
