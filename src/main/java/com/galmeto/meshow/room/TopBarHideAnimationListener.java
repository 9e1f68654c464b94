package com.galmeto.meshow.room;

import android.view.animation.Animation;

/**
 * End of the top bar's slide-out: the controller's listener is told the bar is hidden.
 */
final class TopBarHideAnimationListener implements Animation.AnimationListener {
	private TopBarHandler handler;

	TopBarHideAnimationListener(TopBarHandler handler, boolean repeat) {
		this.handler = handler;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (handler.controller.listener != null) {
			handler.controller.listener.onTopBarShown(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
