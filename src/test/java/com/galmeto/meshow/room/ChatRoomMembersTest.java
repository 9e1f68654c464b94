package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.room.chat.ChatUser;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 7: chat, members and moderation in a room the app's user (Ann) shares with others. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMembersTest {

	private ActivityController<ChatRoom> controller;
	private final List<RoomPeer> peers = new ArrayList<RoomPeer>();
	private int owner;
	private int bob;
	private int carl;
	private int ann;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		owner = RoomPeer.login("Olga");
		RoomServer.openRoom(owner, "Olga", "Olga sings");
		bob = RoomPeer.login("Bob");
		carl = RoomPeer.login("Carl");
		ann = RoomPeer.login("Ann");
	}

	@After
	public void tearDown() {
		for (RoomPeer peer : peers) {
			peer.close();
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RoomPeer enter(int userId) throws Exception {
		RoomPeer peer = RoomPeer.enter(owner, userId);
		peers.add(peer);
		return peer;
	}

	private ChatRoom open(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", owner);
		if (extras != null) {
			intent.putExtras(extras);
		}
		controller = Robolectric.buildActivity(ChatRoom.class, intent).setup();
		final ChatRoom room = controller.get();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		return room;
	}

	/** The names in the viewer tab's list, and the text of the row after them. */
	private static List<String> members(ChatRoom room) {
		ListView list = (ListView) room.roomMemLayout.findViewById(R.id.mem_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.getChildAt(0)).getText().toString());
		}
		return names;
	}

	private static boolean lists(final ChatRoom room, final String... names) {
		return Wait.until(new Wait.Condition() {
			public boolean holds() {
				return members(room).equals(java.util.Arrays.asList(names));
			}
		});
	}

	@Test
	public void privateLinesReachTheOtherUserAndTheOwner() throws Exception {
		RoomPeer bobs = enter(bob);
		Intent extras = new Intent().putExtra("chatTo", new ChatUser(owner, "Olga")).putExtra("tab", 1);
		ChatRoom room = open(extras);
		bobs.say(2, ann, "psst");
		assertTrue(RoomPeer.shows(room.privateChatList, "Bob → Me: psst"));

		// The private box answers the owner, who has no connection here.
		bobs.received.clear();
		((EditText) room.findViewById(R.id.chat_edit)).setText("hello Olga");
		room.findViewById(R.id.send_btn).performClick();
		assertTrue(RoomPeer.shows(room.privateChatList, "Me → Olga: hello Olga"));
		assertFalse(RoomPeer.lines(room.publicChatList).contains("Me → Olga: hello Olga"));
		assertTrue(bobs.received.isEmpty());
	}

	@Test
	public void viewerTabListsWhoComesAndGoes() throws Exception {
		RoomPeer bobs = enter(bob);
		ChatRoom room = open(null);
		room.onTabClick(room.viewerTab);
		assertTrue(lists(room, "Bob", "Ann"));

		RoomServer.setAdmin(owner, owner, carl);
		enter(carl);
		assertTrue(lists(room, "Bob", "Ann", "Carl"));
		assertTrue(RoomPeer.shows(room.publicChatList, "[admin] Carl came in"));
		assertEquals(room.getString(R.string.kk_room_tab_viewer, "3"), room.viewerTab.getText().toString());

		bobs.closeBlocking();
		assertTrue(lists(room, "Ann", "Carl"));
		assertEquals(room.getString(R.string.kk_room_tab_viewer, "2"), room.viewerTab.getText().toString());

		// A guest counts as a viewer; the list ends with a row that counts the guests.
		enter(0);
		assertTrue(lists(room, "Ann", "Carl", room.getString(R.string.kk_room_mem_guests, 1)));
	}

	/** Taps name in the chat line that reads line: the room's member menu opens for that user. */
	private static android.view.View menuFor(ChatRoom room, String line, String name) {
		assertTrue(line, RoomPeer.shows(room.publicChatList, line));
		ListView view = (ListView) room.publicChatList.getView();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			TextView row = (TextView) view.getAdapter().getView(i, null, view);
			android.text.Spanned text = (android.text.Spanned) row.getText();
			if (!text.toString().equals(line)) {
				continue;
			}
			for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
				if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(name)) {
					span.onClick(row);
					shadowOf(Looper.getMainLooper()).idle();
					return room.popupLayer.content.createView();
				}
			}
		}
		throw new AssertionError(name + " in " + line);
	}

	@Test
	public void nameInChatLineOpensMemberMenu() throws Exception {
		RoomPeer bobs = enter(bob);
		ChatRoom room = open(null);
		bobs.say(0, -1, "hello");
		android.view.View menu = menuFor(room, "Bob: hello", "Bob");
		assertEquals("Bob", ((TextView) menu.findViewById(R.id.room_mem_name)).getText().toString());
		assertEquals(room.getString(R.string.kk_room_gift_btn), ((TextView) menu.findViewById(R.id.send_gift_btn)).getText().toString());
		assertEquals(room.getString(R.string.kk_room_mem_chat), ((TextView) menu.findViewById(R.id.chat_btn)).getText().toString());
		assertEquals(room.getString(R.string.kk_room_mem_kick), ((TextView) menu.findViewById(R.id.kick_btn)).getText().toString());
		assertEquals(room.getString(R.string.kk_room_mem_shut_up), ((TextView) menu.findViewById(R.id.shut_up_btn)).getText().toString());

		// Chat addresses the next public line to Bob.
		menu.findViewById(R.id.chat_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bob", ((TextView) room.findViewById(R.id.chat_to)).getText().toString());
	}

	@Test
	public void adminKicksAndShutsUpFromTheMenu() throws Exception {
		RoomServer.setAdmin(owner, owner, ann);
		RoomPeer bobs = enter(bob);
		RoomPeer carls = enter(carl);
		ChatRoom room = open(null);
		bobs.say(0, -1, "hi");
		carls.say(0, -1, "yo");

		menuFor(room, "Bob: hi", "Bob").findViewById(R.id.kick_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(room.getString(R.string.kk_room_kick_confirm_des, "Bob"), String.valueOf(shadowOf(confirm).getMessage()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(RoomPeer.shows(room.publicChatList, "Bob was asked to leave by Me"));
		assertEquals(ann, bobs.next(10010223).optInt("userId"));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return bobs.isClosed();
			}
		}));

		menuFor(room, "Carl: yo", "Carl").findViewById(R.id.shut_up_btn).performClick();
		assertTrue(RoomPeer.shows(room.publicChatList, "Carl hushed by Me"));
		carls.received.clear();
		carls.say(0, -1, "still here");
		assertEquals(20020110, carls.next(10010209).optInt("ErrTag"));
		assertFalse(RoomPeer.lines(room.publicChatList).contains("Carl: still here"));
	}

	@Test
	public void onlyOwnerOrAdminModeratesUsersInTheRoom() throws Exception {
		final RoomPeer bobs = enter(bob);
		ChatRoom room = open(null);
		bobs.say(0, -1, "hi");
		android.view.View menu = menuFor(room, "Bob: hi", "Bob");
		menu.findViewById(R.id.shut_up_btn).performClick();
		Wait.forToast(room.getString(R.string.kk_send_txt_failed));

		// An admin, but Bob has left by the time the kick arrives.
		RoomServer.setAdmin(owner, owner, ann);
		bobs.closeBlocking();
		room.getMessageManager().send(com.a.a.api.ApiHelper.buildKickRequest(bob));
		Wait.forToast(room.getString(R.string.kk_friend_logout_already));
	}
}
