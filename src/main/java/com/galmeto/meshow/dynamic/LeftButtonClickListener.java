package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * Back in the title bar: returns the position and counts, as the back key does, and closes.
 */
final class LeftButtonClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	LeftButtonClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finishWithResult();
	}
}
