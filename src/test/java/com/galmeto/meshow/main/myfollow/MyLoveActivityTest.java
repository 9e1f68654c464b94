/*
 * Checks the host's "my follows" screen against the Backend and RoomServer that StandIns starts.
 * Each test sets up users, follows and rooms first, then opens MyLoveActivity through open() and
 * polls with Wait.until until its lists or its status text settle. The controller and room fields
 * carry state from a test into tearDown. tearDown destroys whatever activity is still open and
 * closes the room.
 */
package com.galmeto.meshow.main.myfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.RankUser;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.standin.Backend;
import com.galmeto.standin.RoomServer;
import com.galmeto.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host opens "my follows": the followed rooms and the managed ones. */
@RunWith(RobolectricTestRunner.class)
public class MyLoveActivityTest {

	/**
	 * Set by open(). tearDown destroys it only when it is non-null, so a test that never opens the
	 * screen is also torn down cleanly.
	 */
	private ActivityController<MyLoveActivity> controller;
	/**
	 * Id of the room a test opened. It stays 0 when a test opens none, and tearDown still passes
	 * it to closeRoom.
	 */
	private int room;

	@Before
	public void setUp() throws Exception {
		// The order matters: start the servers, clear the backend, rebuild the UserSettings
		// singleton, then log out, so every test begins as a visitor.
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		UserSettings.getInstance().logout();
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			// The activity is finished before the looper is idled, so its pending main-thread work
			// runs against a destroyed screen and not a live one.
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Restarted because visitorsAndFailedLoadsGetAStatus stops StandIns, and the room is
		// closed after that.
		StandIns.start();
		RoomServer.closeRoom(room);
	}

	private static int logIn() {
		// Returns the new user's id so a test can make this user an admin of another room.
		int me = Backend.addOpenUser("host-love", "Lu");
		assertTrue(Wait.logIn("host-love"));
		return me;
	}

	private static void follow(int userId) {
		// The follow task runs asynchronously. The wait ends once its state reaches STATE_HANDLED
		// or any later state.
		final HttpTask task = HttpTaskManager.getInstance().newFollowFriendTask(userId);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return task.getState() >= HttpTask.STATE_HANDLED;
			}
		}));
	}

	private MyLoveActivity open() {
		// setup() drives create, start and resume. Keeping the controller lets tearDown destroy
		// the activity.
		controller = Robolectric.buildActivity(MyLoveActivity.class, new Intent()).setup();
		return controller.get();
	}

	private static String status(AnimProgressBar progress) {
		// Reads the second child of the AnimProgressBar as its status TextView, so this helper
		// depends on that child order.
		return ((TextView) progress.getChildAt(1)).getText().toString();
	}

	@Test
	public void followedRoomsAreListedAndOpenTheRoom() {
		int me = logIn();
		// Position 1 later opens room 10002, so the room followed first is listed second.
		follow(10002);
		follow(10001);
		room = Backend.addOpenUser("host-ada", "Ada");
		RoomServer.openRoom(room, "Ada", "Ada sings");
		// Makes the logged-in user an admin of Ada's room, which is what puts that room into
		// manageList.
		RoomServer.setAdmin(room, room, me);
		final MyLoveActivity love = open();
		assertEquals(love.getString(R.string.kk_my_follow_rooms), love.followTab.getText().toString());
		assertEquals(love.getString(R.string.kk_my_manage_rooms), love.manageTab.getText().toString());
		// Both lists load asynchronously and only become visible once their replies are handled.
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return love.followList.getVisibility() == View.VISIBLE && love.manageList.getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals(2, love.followList.getCount());
		assertEquals("Anchor Lily", ((RankUser) love.followList.getItemAtPosition(0)).getNickname());
		assertEquals(1, love.manageList.getCount());
		assertEquals("Ada", ((RankUser) love.manageList.getItemAtPosition(0)).getNickname());

		// ListView.performItemClick takes a view, a position and an id. The second row is clicked
		// here.
		love.followList.performItemClick(null, 1, 1);
		Intent room = Wait.nextStarted(love);
		assertEquals(ChatRoom.class.getName(), room.getComponent().getClassName());
		// The followed user's id is passed on as the room id.
		assertEquals(10002, room.getIntExtra("roomId", 0));
	}

	@Test
	public void loggingInOnTheScreenLoadsTheManagedRooms() {
		// The user exists but is not logged in yet, because setUp logged out.
		int me = Backend.addOpenUser("host-love", "Lu");
		room = Backend.addOpenUser("host-ada", "Ada");
		RoomServer.openRoom(room, "Ada", "Ada sings");
		RoomServer.setAdmin(room, room, me);
		final MyLoveActivity love = open();
		// Lets the screen finish its visitor state before the login below happens.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Wait.logIn("host-love"));
		// The managed rooms have to appear without reopening the activity, which shows the screen
		// reacts to the login.
		assertTrue(Wait.until(() -> love.manageList.getVisibility() == View.VISIBLE && love.manageList.getCount() == 1));
		assertEquals("Ada", ((RankUser) love.manageList.getItemAtPosition(0)).getNickname());
	}

	@Test
	public void visitorsAndFailedLoadsGetAStatus() {
		MyLoveActivity love = open();
		shadowOf(Looper.getMainLooper()).idle();
		// A visitor sees the not-logged-in status in place of a list.
		assertEquals(love.getString(R.string.kk_login_not_yet), status(love.followProgress));
		// The next open() replaces the controller field, so tearDown only destroys the second
		// activity.
		controller.pause().stop().destroy();

		logIn();
		// Stopped after the login succeeds, so the screen opens logged in but its load fails.
		StandIns.stop();
		final MyLoveActivity failed = open();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return failed.getString(R.string.kk_load_failed).equals(status(failed.followProgress));
			}
		}));
	}
}
