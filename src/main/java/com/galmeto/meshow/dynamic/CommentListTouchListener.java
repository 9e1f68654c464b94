package com.galmeto.meshow.dynamic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the comment list closes the keyboard and the emoticon panel; the list still scrolls.
 */
final class CommentListTouchListener implements View.OnTouchListener {
	private MessageDetailedImage activity;

	CommentListTouchListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			activity.closeInput();
		return false;
	}
}
