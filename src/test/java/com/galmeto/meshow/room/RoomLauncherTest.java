package com.galmeto.meshow.room;

import static com.galmeto.meshow.Wait.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host opens a room for its user; a stored login survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class RoomLauncherTest {

	private ActivityController<RoomLauncher> controller;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// The settings singleton outlives the test's application: it is read again from this one.
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		UserSettings.getInstance().logout();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RoomLauncher launch(String roomId, String userId, String nickname) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomLauncher.class);
		intent.putExtra("roomid", roomId).putExtra("userid", userId).putExtra("usersessionid", "session-" + userId);
		if (nickname != null) {
			intent.putExtra("usernickname", nickname);
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(RoomLauncher.class, intent).setup();
		return controller.get();
	}


	@Test
	public void knownUserIsLoggedInAndTheRoomOpens() {
		Backend.addOpenUser("host-known", "Kim");
		RoomLauncher launcher = launch("10001", "host-known", "Kim");
		Intent room = Wait.nextStarted(launcher);
		assertEquals(ChatRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(10001, room.getIntExtra("roomId", 0));
		assertEquals("Kim", room.getStringExtra("usernickname"));
		assertTrue(launcher.isFinishing());
		assertTrue(UserSettings.getInstance().getToken() != null);
		// The device info goes out once after the login.
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return UserSettings.getInstance().isSendPhoneInfo();
			}
		}));
	}

	@Test
	public void storedLoginSurvivesARestart() {
		Backend.addOpenUser("host-back", "Ana");
		Wait.nextStarted(launch("10001", "host-back", "Ana"));
		final int userId = UserSettings.getInstance().getActorId();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// The reply is taken in too: the flag is stored only then. The stored value, which the
				// restart below reads, is written just after the one in memory.
				return Backend.deviceReports(userId) == 1 && RuntimeEnvironment.getApplication()
						.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("sendPhoneInfo", false);
			}
		}));

		// A new process: the settings are read back from storage and the app starts again.
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		((MeshowApp) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals("host-back", UserSettings.getInstance().getUid());
		assertEquals(userId, UserSettings.getInstance().getActorId());

		Intent room = Wait.nextStarted(launch("10001", "host-back", "Ana"));
		assertEquals(10001, room.getIntExtra("roomId", 0));
		assertEquals(userId, UserSettings.getInstance().getActorId());
		// The same user again: the device info is not sent a second time.
		final long settled = System.currentTimeMillis() + 500;
		Wait.until(new Wait.Condition() {
			public boolean holds() {
				return System.currentTimeMillis() > settled;
			}
		});
		assertEquals(1, Backend.deviceReports(userId));
	}

	@Test
	public void unknownUserIsRegisteredThenLetIn() {
		RoomLauncher launcher = launch("10001", "host-new-" + System.nanoTime(), "Newcomer");
		Intent room = Wait.nextStarted(launcher);
		assertEquals(10001, room.getIntExtra("roomId", 0));
		assertEquals("Newcomer", UserSettings.getInstance().getNickName());
		assertTrue(UserSettings.getInstance().getToken() != null);
	}

	@Test
	public void refusedLoginOffersRetryAndCancel() {
		int id = Backend.addOpenUser("host-blocked", "Bo");
		Backend.blockUser(id, true);
		final RoomLauncher launcher = launch("10001", "host-blocked", "Bo");
		String text = launcher.getString(ApiHelper.getErrorMessageRes(Backend.LOGIN_BLOCKED));
		AlertDialog dialog = dialogSaying(text);
		assertEquals(launcher.getString(R.string.kk_retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

		// Retry logs in again; once the account is let in, the room opens.
		Backend.blockUser(id, false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(10001, Wait.nextStarted(launcher).getIntExtra("roomId", 0));

		Backend.blockUser(id, true);
		UserSettings.getInstance().logout();
		final RoomLauncher again = launch("10001", "host-blocked", "Bo");
		dialog = dialogSaying(text);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return again.isFinishing();
			}
		}));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void missingArgumentsStopTheLaunch() {
		// No room id, or one that is not a number: the alert says the room does not exist.
		RoomLauncher launcher = launch(null, "host-x", "X");
		dialogSaying(launcher.getString(R.string.kk_room_not_exists));
		launcher = launch("abc", "host-x", "X");
		dialogSaying(launcher.getString(R.string.kk_room_not_exists));
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// No nickname: the launcher just finishes.
		launcher = launch("10001", "host-x", null);
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// Cancelling the loading dialog of a login finishes the launcher. The backend answers no
		// request while the test holds its lock: the login stays unanswered until the launcher is gone.
		Wait.Condition answered = Wait.delivered(10001013);
		synchronized (Backend.class) {
			launcher = launch("10001", "host-slow", "Slow");
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			loading.cancel();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(launcher.isFinishing());
			assertFalse(loading.isShowing());
			controller.pause().stop().destroy();
			controller = null;
		}
		// The login's late answer comes now, not in a later test, and opens nothing.
		assertTrue(Wait.until(answered));
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
