/*
 * Holds one image row holder and hands every click on its view straight to that holder's resend.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

/**
 * Publishes a failed post again.
 */
final class ImageResendClickListener implements View.OnClickListener {
	private ImageMessageHolder owner;

	ImageResendClickListener(ImageMessageHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.resend();
	}
}
