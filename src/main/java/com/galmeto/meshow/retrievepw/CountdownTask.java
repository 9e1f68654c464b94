package com.galmeto.meshow.retrievepw;

import java.util.TimerTask;

/**
 * One tick a second on the timer thread: counts remainingSeconds down and hands the value to the
 * screen's handler, which updates the button on the main thread. The timer is cancelled at zero.
 */
final class CountdownTask extends TimerTask {

	private VerifyCodeActivity activity;

	CountdownTask(VerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int left = activity.remainingSeconds;
		if (left > 0) {
			activity.remainingSeconds = left - 1;
		}
		activity.handler.obtainMessage(1, left, 0).sendToTarget();
		if (left <= 0) {
			cancel();
		}
	}

}
