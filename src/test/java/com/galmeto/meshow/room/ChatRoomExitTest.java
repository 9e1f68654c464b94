/*
 * Checks that the room ends a visit and tells the user why, in three cases: a kick sent by a peer
 * connected as the owner, the same account entering over a second connection, and a stored token
 * that the server rejects. Each test opens ChatRoom on the owner's room, waits where needed until
 * the room info is loaded, then polls for the dialog the room shows. tearDown closes any peer
 * before destroying the activity.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.standin.RoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The room tells the user why it ends: kicked, the account elsewhere, a stale login. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomExitTest {

	private ActivityController<ChatRoom> controller;
	/**
	 * Set only by the tests that connect a second client, and closed in tearDown when set.
	 */
	private RoomPeer peer;
	private int owner;
	private int ann;

	@Before
	public void setUp() throws Exception {
		// The owner's id also serves as the room id that open() puts into the intent and that
		// RoomPeer.enter receives.
		owner = RoomPeer.olgasRoom();
		ann = RoomPeer.login("Ann");
	}

	@After
	public void tearDown() {
		if (peer != null) {
			peer.close();
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Idling runs whatever the destruction posted on the main looper before the next test
		// starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ChatRoom open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", owner);
		controller = Wait.room(intent).setup();
		return controller.get();
	}

	private static void entered(final ChatRoom room) {
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
	}

	private static AlertDialog alertSaying(final String text) {
		assertTrue(text, Wait.until(new Wait.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The newest alert dialog must be showing with exactly this message, since earlier
				// dialogs may still be around; the text also labels a failed assert.
				return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void kickedUserIsToldByWhomAndLeaves() throws Exception {
		final ChatRoom room = open();
		entered(room);
		// The peer enters as the owner, so the kick that names ann comes from the owner, and the
		// notice names Olga as the kicker.
		peer = RoomPeer.enter(owner, owner);
		peer.send(new org.json.JSONObject(com.a.a.api.ApiHelper.buildKickRequest(ann)));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The kick notice is a custom dialog, recognised by its desc view rather than as
				// an AlertDialog.
				return d != null && d.isShowing() && d.findViewById(R.id.desc) != null;
			}
		}));
		Dialog kicked = ShadowDialog.getLatestDialog();
		assertEquals(room.getString(R.string.kk_kicked_out_by, "Olga"),
				((TextView) kicked.findViewById(R.id.desc)).getText().toString());
		assertEquals(room.getString(R.string.kk_room_force_exit_dialog_buy_vip),
				((TextView) kicked.findViewById(R.id.to_buy_vip)).getText().toString());
		TextView close = (TextView) kicked.findViewById(R.id.close);
		assertEquals(room.getString(R.string.kk_room_kicked_close), close.getText().toString());
		close.performClick();
		assertTrue(room.isFinishing());
	}

	@Test
	public void sameAccountEnteringElsewhereEndsThisVisit() throws Exception {
		ChatRoom room = open();
		entered(room);
		peer = RoomPeer.enter(owner, ann);
		alertSaying(room.getString(R.string.kk_room_force_exit_3));
		// After the notice, the server counts only one member in this room.
		assertEquals(1, RoomServer.memberCount(owner));
	}

	@Test
	public void staleLoginIsClearedWithItsNotice() {
		// Set before the room opens, so the room's requests carry a token the server rejects; the
		// assert below shows the room then clears the stored token.
		UserSettings.getInstance().setToken("stale");
		ChatRoom room = open();
		alertSaying(room.getString(R.string.kk_error_http_invalid_token));
		assertNull(UserSettings.getInstance().getToken());
	}
}
