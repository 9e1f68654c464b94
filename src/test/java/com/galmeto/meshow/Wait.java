package com.galmeto.meshow;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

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

	/** The next Activity that the given one starts. */
	public static Intent nextStarted(final Activity activity) {
		assertTrue(until(new Condition() {
			public boolean holds() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		}));
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void forToast(final String text) {
		assertTrue(text, until(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}
}
