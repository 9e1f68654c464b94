package com.galmeto.meshow;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galmeto.meshow.http.HttpTaskManager;

import org.robolectric.shadows.ShadowAlertDialog;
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

	/** The showing alert dialog, once its message is the text. */
	public static AlertDialog dialogSaying(final String text) {
		assertTrue(text, until(new Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Logs in the backend's host user of openId as RoomLauncher logs it in (open platform 21);
	 * whether its token came.
	 */
	public static boolean logIn(String openId) {
		HttpTaskManager.getInstance().newLoginTaskWithType(21, openId);
		return until(new Condition() {
			public boolean holds() {
				return UserSettings.getInstance().getToken() != null;
			}
		});
	}

	public static void forToast(final String text) {
		assertTrue(text, until(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}
}
