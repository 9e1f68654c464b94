/*
 * Chooses the first screen from system properties, builds its Intent, then walks a chain of at
 * most five Activities. Robolectric creates and sets up each one, and the main looper runs until
 * that Activity starts another or Wait.until gives up. The screen's state is printed, and the
 * started Intent, or for a tab screen the open tab's Intent, names the next screen. The chain ends
 * early when a screen fails to start or starts nothing with a component.
 */
package com.galmeto.meshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.RoomLauncher;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host app: starts the stand-ins, opens RoomLauncher with the extras given as
 * -Droomid= -Duserid= -Dusersessionid= -Dusernickname=, or the screen given as -Dscreen= (a class
 * under com.galmeto.meshow, e.g. main.rank.RankActivity) with the extras of -Dextras=key=value,...
 * (whole numbers as int, true and false as boolean, else text); with -Duserid= that screen opens
 * for the host's user, logged in first. It follows each Activity the app starts (and the open tab
 * of a tab screen) and prints what each screen shows.
 * Run with: mvn -B -ntp test -Dtest=MeshowStart -Droomid=...
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowStart {

	/**
	 * The RoomLauncher extras, read from system properties of the same names and passed as text.
	 */
	private static final String[] EXTRAS = { "roomid", "userid", "usersessionid", "usernickname" };
	/**
	 * The toast count already printed, kept across screens so that each print names only a toast
	 * shown since the previous one.
	 */
	private static int toastsSeen;

	@Test
	public void start() throws Exception {
		StandIns.start();
		Class<? extends Activity> screen = RoomLauncher.class;
		String screenName = System.getProperty("screen");
		if (screenName != null) {
			// Example: main.rank.RankActivity becomes com.galmeto.meshow.main.rank.RankActivity,
			// while a name starting with com. is used as written; asSubclass throws if the class
			// is not an Activity.
			screen = Class.forName(screenName.startsWith("com.") ? screenName : "com.galmeto.meshow." + screenName)
					.asSubclass(Activity.class);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (screen == RoomLauncher.class) {
			for (String key : EXTRAS) {
				String value = System.getProperty(key);
				if (value != null) {
					intent.putExtra(key, value);
				}
				// Printed even when the property is unset, so the log shows which extras were
				// missing.
				System.out.println("host extra " + key + " = " + value);
			}
		} else {
			putExtras(intent, System.getProperty("extras", ""));
			// The login runs before the screen is built, so the screen starts after the login's
			// answer was taken in.
			if (System.getProperty("userid") != null) {
				logIn(System.getProperty("userid"), System.getProperty("usernickname"));
			}
		}
		for (int i = 0; i < 5 && intent != null; i++) {
			final Activity activity;
			try {
				// setup runs the screen through creation to resume; a throw here ends the run
				// without failing the test.
				activity = Robolectric.buildActivity(screen, intent).setup().get();
			} catch (RuntimeException e) {
				System.out.println("== " + screen.getSimpleName() + " failed to start: " + e);
				return;
			}
			// The result is not checked: after thirty seconds with no started Activity the screen
			// is still printed, and unless it is a tab screen the chain then stops below.
			Wait.until(new Wait.Condition() {
				public boolean holds() {
					return shadowOf(activity).peekNextStartedActivity() != null;
				}
			});
			print(activity);
			// Unlike the peek above, this takes the Intent off the queue.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null && activity instanceof TabActivity) {
				// Robolectric runs no tab content: the open tab's Activity is followed as if started.
				TabHost.TabSpec tab = ((ShadowTabHost) Shadow.extract(((TabActivity) activity).getTabHost()))
						.getCurrentTabSpec();
				intent = tab == null ? null : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tab)).getContentAsIntent();
			}
			if (intent == null || intent.getComponent() == null) {
				return;
			}
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}

	private static void putExtras(Intent intent, String extras) {
		for (String pair : extras.split(",")) {
			int eq = pair.indexOf('=');
			// Skips parts with no '=' or an empty key; an empty -Dextras gives one empty part and
			// so no extras.
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			// At most nine digits keeps the number within int range. Example:
			// age=25,vip=true,name=Al gives int 25, boolean true and the text Al.
			if (value.matches("-?\\d{1,9}")) {
				intent.putExtra(key, Integer.parseInt(value));
			} else if (value.equals("true") || value.equals("false")) {
				intent.putExtra(key, Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
			System.out.println("host extra " + key + " = " + value);
		}
	}

	/** The host's user, known to the backend, logs in as RoomLauncher logs it in (open platform 21). */
	private static void logIn(String openId, String nickname) {
		Backend.addOpenUser(openId, nickname);
		boolean in = Wait.logIn(openId);
		System.out.println("host user " + openId + (in ? " logged in as " + UserSettings.getInstance().getActorId() : " not logged in"));
	}

	private static void print(Activity activity) {
		System.out.println("== screen " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		Intent extras = activity.getIntent();
		if (extras.getExtras() != null) {
			System.out.println("   extras: " + extras.getExtras());
		}
		printTexts("   text: ", activity.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs with no owner are printed for every screen; those owned by another screen
			// are skipped.
			if (!dialog.isShowing() || dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != activity) {
				continue;
			}
			System.out.println("   dialog: " + dialog.getClass().getSimpleName());
			if (dialog instanceof AlertDialog) {
				CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
				if (message != null) {
					System.out.println("     message: " + message);
				}
			}
			if (dialog.getWindow() != null) {
				printTexts("     text: ", dialog.getWindow().getDecorView());
			}
		}
		if (activity instanceof ChatRoom && ChatRoom.getRoomInfo((ChatRoom) activity) != null) {
			UserProfile owner = ChatRoom.getRoomInfo((ChatRoom) activity);
			System.out.println("   room owner: " + owner.getNickname() + " (" + owner.getUserId() + ")");
		}
		// Only the newest toast is printed, even when several were shown since the last print.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void printTexts(String prefix, View view) {
		// An invisible or gone view hides its whole subtree, so its texts are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(prefix + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(prefix, group.getChildAt(i));
			}
		}
	}
}
