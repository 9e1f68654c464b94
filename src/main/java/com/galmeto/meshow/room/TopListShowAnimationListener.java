package com.galmeto.meshow.room;

import android.os.Message;
import android.view.animation.Animation;

/**
 * End of the audio/video list's slide-in: the bar's 5000 ms auto-hide is rearmed, unless the
 * owner disabled it.
 */
final class TopListShowAnimationListener implements Animation.AnimationListener {
	private RoomTopBarController controller;

	TopListShowAnimationListener(RoomTopBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (controller.autoHideCallback == null || !controller.autoHideCallback.isAutoHideDisabled()) {
			controller.handler.removeMessages(2);
			Message msg = controller.handler.obtainMessage(2);
			msg.arg1 = 0;
			controller.handler.sendMessageDelayed(msg, 5000);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
