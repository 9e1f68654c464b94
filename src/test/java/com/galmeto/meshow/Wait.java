package com.galmeto.meshow;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.RoomInfoFetchThread;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the paused main looper until a condition holds, for at most thirty seconds (a slow machine's
 * time; a condition that holds returns at once).
 */
public final class Wait {

	public interface Condition {
		boolean holds();
	}

	private Wait() {
	}

	public static boolean until(Condition condition) {
		long end = System.currentTimeMillis() + 30000;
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

	/**
	 * The room screen of the intent, to be set up. A room fetches its info only while no fetch runs
	 * (RoomInfoFetchThread's shared flag, cleared after the fetch has posted its answer): the fetch
	 * of a room before is waited for, and its answer taken in, so none of it reaches this room.
	 */
	public static ActivityController<ChatRoom> room(Intent intent) {
		assertTrue(until(new Condition() {
			public boolean holds() {
				return !RoomInfoFetchThread.isRunning();
			}
		}));
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(ChatRoom.class, intent);
	}

	/**
	 * Listens on EventBus from now on: holds once a message of the type has been delivered (to the
	 * screens, and then to this listener, which stops listening).
	 */
	public static Condition delivered(final int type) {
		final boolean[] came = new boolean[1];
		final String[] key = new String[1];
		key[0] = EventBus.getInstance().register(new MessageListener() {
			public void onMsg(Message2 msg) {
				if (msg.type == type) {
					came[0] = true;
					EventBus.getInstance().unregister(key[0]);
				}
			}
		});
		return new Condition() {
			public boolean holds() {
				return came[0];
			}
		};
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
	 * whether its token came. The login's answer is taken in before this returns, so no screen that
	 * the test opens next gets it.
	 */
	public static boolean logIn(String openId) {
		final HttpTask task = HttpTaskManager.getInstance().newLoginTaskWithType(21, openId);
		boolean answered = task != null && until(new Condition() {
			public boolean holds() {
				return task.getState() >= HttpTask.STATE_HANDLED;
			}
		});
		// The answer is posted before the task is marked handled.
		shadowOf(Looper.getMainLooper()).idle();
		return answered && UserSettings.getInstance().getToken() != null;
	}

	public static void forToast(final String text) {
		assertTrue(text, until(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}
}
