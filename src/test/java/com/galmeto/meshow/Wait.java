package com.galmeto.meshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Runs the paused main looper until a condition holds, for at most ten seconds. */
public final class Wait {

	public interface Condition {
		boolean holds();
	}

	private Wait() {
	}

	public static boolean until(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
