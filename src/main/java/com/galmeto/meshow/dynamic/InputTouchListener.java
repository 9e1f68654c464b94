package com.galmeto.meshow.dynamic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the comment field hides the emoticon panel so the keyboard can take its place.
 */
final class InputTouchListener implements View.OnTouchListener {
	private MessageDetailedImage activity;

	InputTouchListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.emoView != null && activity.emoView.isShown())
			activity.emoView.hide();
		return false;
	}
}
