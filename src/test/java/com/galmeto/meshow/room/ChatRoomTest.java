/*
 * Covers a visitor's path through the room from opening to leaving: fetching the room info,
 * connecting, refused or redirected entry, a failed fetch with retry and cancel, a room closed
 * under the user, and closing the socket on exit. Each test opens ChatRoom by room id and polls
 * with Wait.until; RoomServer.memberCount shows from the server's side whether the room's
 * connection is open. tearDown destroys any activity still held in controller.
 */
package com.galmeto.meshow.room;

import static com.galmeto.meshow.Wait.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.standin.Backend;
import com.galmeto.standin.RoomServer;
import com.galmeto.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The room fetches its info, connects, fills itself, and leaves. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	private ActivityController<ChatRoom> controller;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// The settings singleton outlives the test's application: it is read again from this one.
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		// A visitor: no token, so the room connects without logging in.
		UserSettings.getInstance().logout();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ChatRoom open(int roomId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", roomId);
		controller = Wait.room(intent).setup();
		return controller.get();
	}

	@Test
	public void allowedRoomConnectsAndShowsOwnerAndViewers() {
		final ChatRoom room = open(10001);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Waits for the viewer tab to show 1 as well as for the info, so the asserts below
				// read settled values.
				return ChatRoom.getRoomInfo(room) != null
						&& room.viewerTab.getText().toString().contains("1");
			}
		}));
		assertEquals("Anchor Lily", ChatRoom.getRoomInfo(room).getNickname());
		assertEquals(room.getString(R.string.kk_room_tab_viewer, "1"), room.viewerTab.getText().toString());
		// The loading dialog is no longer showing once entry has completed.
		assertFalse(room.progressDialog.isShowing());
		assertEquals(1, RoomServer.memberCount(10001));
	}

	@Test
	public void turningSoonAfterEnteringKeepsTheRoom() {
		open(10001);
		// Recreated as on turning the phone; the first screen's lucky-star timer must not fire.
		controller.recreate();
		// Six seconds of main-looper time pass on the recreated activity, long enough for a timer
		// posted by the first one to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		final ChatRoom turned = controller.get();
		assertTrue(Wait.until(() -> ChatRoom.getRoomInfo(turned) != null));
	}

	@Test
	public void movedRoomConnectsToItsNewRoom() {
		final ChatRoom room = open(10004);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		// Room 10004 leads to room 10001: the info names 10001's owner, and only 10001 counts the
		// member.
		assertEquals(10001, ChatRoom.getRoomInfo(room).getUserId());
		assertEquals(1, RoomServer.memberCount(10001));
		assertEquals(0, RoomServer.memberCount(10004));
	}

	@Test
	public void refusedEntryShowsLimitOrVipChoice() {
		// Room 10002 refuses entry with the limit message, and its positive button finishes the
		// room.
		final ChatRoom limited = open(10002);
		AlertDialog dialog = dialogSaying(limited.getString(R.string.kk_room_in_limit));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return limited.isFinishing();
			}
		}));
		// The first activity is destroyed here, before open() replaces controller with the next
		// room's.
		controller.pause().stop().destroy();

		ChatRoom room = open(10003);
		// Room 10003 refuses entry with a choice whose positive button offers VIP, and the server
		// never counts the member.
		dialog = dialogSaying(room.getString(R.string.kk_room_force_exit_4));
		assertEquals(room.getString(R.string.kk_room_force_exit_dialog_buy_vip),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(0, RoomServer.memberCount(10003));
	}

	@Test
	public void ownRoomIsNotEntered() {
		// Logged in as the owner of an open room, the app finishes the room at once with a toast
		// and never joins it.
		int me = Backend.addOpenUser("host-anchor", "Zoe");
		RoomServer.openRoom(me, "Zoe", "Zoe sings");
		assertTrue(Wait.logIn("host-anchor"));
		ChatRoom room = open(me);
		assertTrue(room.isFinishing());
		assertEquals(room.getString(R.string.kk_live_apply), ShadowToast.getTextOfLatestToast());
		assertEquals(0, RoomServer.memberCount(me));
	}

	@Test
	public void fetchErrorOffersRetryAndCancel() {
		RoomServer.closeRoom(10005);
		final ChatRoom room = open(10005);
		// The expected text is the message ApiHelper maps for that error code.
		String text = room.getString(com.a.a.api.ApiHelper.getErrorMessageRes(20020104));
		AlertDialog dialog = dialogSaying(text);
		// Retry asks again: once the room is open it connects.
		RoomServer.openRoom(10005, "Anchor Noor", "Late show");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		assertEquals("Anchor Noor", ChatRoom.getRoomInfo(room).getNickname());

		// A room closed under the user drops the socket, saying so: the room-closed message shows.
		RoomServer.closeRoom(10005);
		dialogSaying(room.getString(R.string.kk_room_force_exit_14));

		// Back in the room, it fetches again; Cancel on the fetch error leaves the room.
		controller.pause().resume();
		dialog = dialogSaying(text);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return room.isFinishing();
			}
		}));
	}

	@Test
	public void leavingClosesTheSocket() {
		final ChatRoom room = open(10001);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return RoomServer.memberCount(10001) == 1;
			}
		}));
		room.findViewById(R.id.room_back_btn).performClick();
		// The back button finishes the activity; the member count is checked only after the
		// activity has been destroyed.
		assertTrue(room.isFinishing());
		controller.pause().stop().destroy();
		// Nulled so that tearDown skips the activity already destroyed here.
		controller = null;
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return RoomServer.memberCount(10001) == 0;
			}
		}));

		// Opening again shows that a left room can be entered once more and counted as one member.
		final ChatRoom again = open(10001);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return RoomServer.memberCount(10001) == 1;
			}
		}));
		// While the gift guide is shown over the room, back first closes it; then back leaves.
		if (again.giftHitLayout != null && again.giftHitLayout.getVisibility() == View.VISIBLE) {
			pressBack(again);
			assertEquals(View.GONE, again.giftHitLayout.getVisibility());
			assertFalse(again.isFinishing());
		}
		pressBack(again);
		assertTrue(again.isFinishing());
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return RoomServer.memberCount(10001) == 0;
			}
		}));
	}

	private static void pressBack(ChatRoom room) {
		// Both down and up are sent, as a real key press does, and idling lets the handling run
		// before the caller checks.
		room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
