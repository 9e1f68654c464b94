/*
 * Holds one video row holder and hands each click to its resend, which does the republishing.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

/**
 * Publishes a failed video news again.
 */
final class MediaResendClickListener implements View.OnClickListener {
	private MediaMessageHolder owner;

	MediaResendClickListener(MediaMessageHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.resend();
	}
}
