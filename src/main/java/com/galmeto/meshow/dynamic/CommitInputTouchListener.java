package com.galmeto.meshow.dynamic;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.meshow.UserSettings;

/**
 * Touching the plain input: a visitor is sent to log in (the touch is consumed); otherwise the
 * emoticon panel is hidden and the field takes the touch.
 */
final class CommitInputTouchListener implements View.OnTouchListener {
	private MessageDetailedImage activity;

	CommitInputTouchListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		// isGuest is true for a visitor without a token.
		if (UserSettings.getInstance().isGuest()) {
			activity.startLogin();
			return true;
		}
		if (activity.emoView != null && activity.emoView.isShown())
			activity.emoView.hide();
		return false;
	}
}
