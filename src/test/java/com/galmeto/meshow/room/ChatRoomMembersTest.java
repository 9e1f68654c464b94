/*
 * Drives a room that the app's user shares with peers connected through RoomPeer: private and
 * public chat lines, the viewer tab's member list, row and menu actions for a member, and the
 * moderation an admin can do. Peers opened with enter() are kept in peers so that tearDown can
 * close each one before the activity is destroyed. open() merges optional extras into the room
 * intent and waits for the room info, so each test acts only after entry. The helpers read list
 * adapters directly, and lists() and becomesAdmin() poll through Wait.until.
 */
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
import com.galmeto.meshow.room.chat.RoomMessageHistory;
import com.galmeto.meshow.room.poplayout.MemberActionReceiver;
import com.galmeto.meshow.room.poplayout.MemberPopup;
import com.a.a.api.ApiHelper;
import com.galmeto.standin.RoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Chat, members and moderation in a room the app's user (Ann) shares with others. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMembersTest {

	private ActivityController<ChatRoom> controller;
	/**
	 * Every peer entered through enter(), in order; tearDown closes each one.
	 */
	private final List<RoomPeer> peers = new ArrayList<RoomPeer>();
	private int owner;
	private int bob;
	private int carl;
	private int ann;

	@Before
	public void setUp() throws Exception {
		// owner serves as both the room id and the owner's user id.
		owner = RoomPeer.olgasRoom();
		bob = RoomPeer.login("Bob");
		carl = RoomPeer.login("Carl");
		// Ann logs in last, and the tests treat her as the app's own user: her lines show as "Me".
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
		// With null extras the intent carries only the room id.
		if (extras != null) {
			intent.putExtras(extras);
		}
		controller = Wait.room(intent).setup();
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
			// Each row is built fresh from the adapter with no recycled view, so the list need not
			// be laid out; the name is the row's first child.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.getChildAt(0)).getText().toString());
		}
		return names;
	}

	private static boolean lists(final ChatRoom room, final String... names) {
		return Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Order matters: after Bob enters first and the room opens, the list must read Bob
				// then Ann, not Ann then Bob.
				return members(room).equals(java.util.Arrays.asList(names));
			}
		});
	}

	@Test
	public void privateLinesReachTheOtherUserAndTheOwner() throws Exception {
		RoomPeer bobs = enter(bob);
		// chatTo makes the owner the private addressee, and tab 1 is the tab the whisper action
		// also switches to.
		Intent extras = new Intent().putExtra("chatTo", new ChatUser(owner, "Olga")).putExtra("tab", 1);
		ChatRoom room = open(extras);
		bobs.say(2, ann, "psst");
		assertTrue(RoomPeer.shows(room.privateChatList, "Bob → Me: psst"));
		bobs.next(10010209);

		// The private box answers the owner, who has no connection here.
		bobs.received.clear();
		((EditText) room.findViewById(R.id.chat_edit)).setText("hello Olga");
		room.findViewById(R.id.send_btn).performClick();
		assertTrue(RoomPeer.shows(room.privateChatList, "Me → Olga: hello Olga"));
		// The private line must not be mirrored into the public list.
		assertFalse(RoomPeer.lines(room.publicChatList).contains("Me → Olga: hello Olga"));
		// Bob gets Ann's next public line, and nothing of the private one before it.
		room.getMessageManager().send(ApiHelper.buildChatMessage("later"));
		assertEquals("later", bobs.next(10010209).optString("content"));
		assertFalse(bobs.received.toString().contains("hello Olga"));
	}

	@Test
	public void viewerTabListsWhoComesAndGoes() throws Exception {
		RoomPeer bobs = enter(bob);
		ChatRoom room = open(null);
		room.viewerTab.performClick();
		// Bob entered before the room opened, so he comes first and the app's user after him.
		assertTrue(lists(room, "Bob", "Ann"));

		// Carl is made an admin before he enters, so his entry line carries the [admin] prefix.
		RoomServer.setAdmin(owner, owner, carl);
		enter(carl);
		assertTrue(lists(room, "Bob", "Ann", "Carl"));
		assertTrue(RoomPeer.shows(room.publicChatList, "[admin] Carl came in"));
		// The tab label counts the named members: three rows give "3".
		assertEquals(room.getString(R.string.kk_room_tab_viewer, "3"), room.viewerTab.getText().toString());

		bobs.closeBlocking();
		// Once Bob's peer is closed he leaves both the list and the count, which drops to 2.
		assertTrue(lists(room, "Ann", "Carl"));
		assertEquals(room.getString(R.string.kk_room_tab_viewer, "2"), room.viewerTab.getText().toString());

		// A guest counts as a viewer; the list ends with a row that counts the guests.
		enter(0);
		assertTrue(lists(room, "Ann", "Carl", room.getString(R.string.kk_room_mem_guests, 1)));
	}

	/** Taps the member's row in the viewer tab, then its action button labelled action. */
	private static void rowAction(ChatRoom room, String member, String action) {
		ListView list = (ListView) room.roomMemLayout.findViewById(R.id.mem_list);
		// The member's index in members() is also the position at which the adapter builds that
		// row.
		int position = members(room).indexOf(member);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling lets the click change the row before its action buttons are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The row is built again after the click; its second child holds the action buttons,
		// matched by their label.
		ViewGroup actions = (ViewGroup) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1);
		for (int i = 0; i < actions.getChildCount(); i++) {
			if (((TextView) actions.getChildAt(i)).getText().toString().equals(action)) {
				actions.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no button in the row has that label.
		throw new AssertionError(action + " for " + member);
	}

	@Test
	public void memberRowOffersTheHandlersActions() throws Exception {
		// Ann is an admin: her profile request must not hush Bob.
		RoomServer.setAdmin(owner, owner, ann);
		RoomPeer bobs = enter(bob);
		ChatRoom room = open(null);
		room.viewerTab.performClick();
		assertTrue(lists(room, "Bob", "Ann"));

		rowAction(room, "Bob", room.getString(R.string.kk_room_mem_profile));
		// Once Ann's next line is back, the server has answered the profile request before it.
		room.getMessageManager().send(com.a.a.api.ApiHelper.buildChatMessage("asked"));
		assertTrue(RoomPeer.shows(room.publicChatList, "Me: asked"));
		// Bob can still speak in public after the profile request, so the request did not silence
		// him.
		bobs.say(0, -1, "not hushed");
		assertTrue(RoomPeer.shows(room.publicChatList, "Bob: not hushed"));

		rowAction(room, "Bob", room.getString(R.string.kk_room_mem_list_report));
		// The report action answers with a toast.
		Wait.forToast(room.getString(R.string.kk_report_str));

		room.viewerTab.performClick();
		assertTrue(lists(room, "Bob", "Ann"));
		rowAction(room, "Bob", room.getString(R.string.kk_room_mem_card));
		// The card action starts another activity that carries Bob's id as userid.
		Intent card = Wait.nextStarted(room);
		assertEquals(bob, card.getIntExtra("userid", 0));

		rowAction(room, "Bob", room.getString(R.string.kk_room_mem_whisper));
		// Whisper switches the room to tab 1 and addresses the chat box to Bob.
		assertEquals(1, room.getCurrentTab());
		assertEquals("Bob", ((TextView) room.findViewById(R.id.chat_to)).getText().toString());
	}

	/** Taps name in the chat line that reads line: the room's member menu opens for that user. */
	private static android.view.View menuFor(ChatRoom room, String line, String name) {
		// The line must show first; its row is then found by exact text among the adapter's rows.
		assertTrue(line, RoomPeer.shows(room.publicChatList, line));
		ListView view = (ListView) room.publicChatList.getView();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			TextView row = (TextView) view.getAdapter().getView(i, null, view);
			// Chat rows hold Spanned text in which names are ClickableSpans; only the span
			// covering exactly the given name is clicked.
			android.text.Spanned text = (android.text.Spanned) row.getText();
			if (!text.toString().equals(line)) {
				continue;
			}
			for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
				if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(name)) {
					span.onClick(row);
					shadowOf(Looper.getMainLooper()).idle();
					// The click puts the member menu into popupLayer, whose content builds the
					// view returned for checking.
					return room.popupLayer.content.createView();
				}
			}
		}
		// Reached when no row has that text or no span in it covers the name.
		throw new AssertionError(name + " in " + line);
	}

	@Test
	public void nameInChatLineOpensMemberMenu() throws Exception {
		RoomPeer bobs = enter(bob);
		ChatRoom room = open(null);
		bobs.say(0, -1, "hello");
		android.view.View menu = menuFor(room, "Bob: hello", "Bob");
		// The menu shows the name and the gift, chat, kick and shut-up buttons even though the
		// app's user is no admin in this test.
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

		// Kick asks first: the confirm dialog names Bob, and the kick is sent only through its
		// positive button.
		menuFor(room, "Bob: hi", "Bob").findViewById(R.id.kick_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(room.getString(R.string.kk_room_kick_confirm_des, "Bob"), String.valueOf(shadowOf(confirm).getMessage()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(RoomPeer.shows(room.publicChatList, "Bob was asked to leave by Me"));
		// Bob's peer receives the kick with the kicker's id, ann, in userId; its connection is
		// then closed.
		assertEquals(ann, bobs.next(10010223).optInt("userId"));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return bobs.isClosed();
			}
		}));

		menuFor(room, "Carl: yo", "Carl").findViewById(R.id.shut_up_btn).performClick();
		assertTrue(RoomPeer.shows(room.publicChatList, "Carl hushed by Me"));
		// Carl's queue is cleared so that next() reads the answer to his new line; that answer has
		// ErrTag set, and the room never shows the line.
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
		// Without admin rights the shut-up request fails, and the room shows the send-failed
		// toast.
		menu.findViewById(R.id.shut_up_btn).performClick();
		Wait.forToast(room.getString(R.string.kk_send_txt_failed));

		// An admin, but Bob has left by the time the kick arrives.
		RoomServer.setAdmin(owner, owner, ann);
		bobs.closeBlocking();
		// The kick goes straight through the message manager, bypassing the menu, since Bob is no
		// longer listed; the server's answer shows the already-left toast.
		room.getMessageManager().send(com.a.a.api.ApiHelper.buildKickRequest(bob));
		Wait.forToast(room.getString(R.string.kk_friend_logout_already));
	}

	/** The lines of the history screen. */
	private static List<String> historyLines(RoomMessageHistory history) {
		// The history screen's content view holds its list as the first child, and each row is a
		// TextView.
		ViewGroup content = (ViewGroup) history.findViewById(android.R.id.content);
		ListView list = (ListView) content.getChildAt(0);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			lines.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return lines;
	}

	/** Carl asks for his own profile until the room says he is an admin. */
	private static boolean becomesAdmin(final RoomPeer peer) {
		return Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Looks at what has already arrived before asking: only while no profile message
				// with the admin flag is found does it send one more profile request, so each poll
				// asks once.
				for (org.json.JSONObject o : peer.received) {
					if (o.optInt("MsgTag") == 10010225 && o.optBoolean("admin")) {
						return true;
					}
				}
				peer.send(ApiHelper.getUserProfileUrl(peer.userId));
				return false;
			}
		});
	}

	@Test
	public void memberPopupOfTheHistoryMakesAnAdmin() throws Exception {
		RoomServer.setAdmin(owner, owner, ann);
		RoomPeer bobs = enter(bob);
		RoomPeer carls = enter(carl);
		ChatRoom room = open(null);
		// A line of this test alone: the history keeps the lines of every room left before.
		bobs.say(0, -1, "for the history");
		assertTrue(RoomPeer.shows(room.publicChatList, "Bob: for the history"));

		// Nothing in the app opens the history screen: the room opens it here for its result (5).
		room.startActivityForResult(new Intent(room, RoomMessageHistory.class), 5);
		// The intent the room started is used to build the history screen, so the result can later
		// be delivered back against that same request.
		Intent started = shadowOf(room).getNextStartedActivityForResult().intent;
		RoomMessageHistory history = Robolectric.buildActivity(RoomMessageHistory.class, started).setup().get();
		assertTrue(historyLines(history).contains("Bob: for the history"));
		// A popup for Carl over the history screen with MemberActionReceiver as its listener; here
		// its report view carries the make-admin label.
		MemberPopup popup = new MemberPopup(history, "Carl", carl);
		popup.setListener(new MemberActionReceiver());
		popup.show();
		TextView makeAdmin = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.report);
		assertEquals(room.getString(R.string.kk_room_mem_make_admin), makeAdmin.getText().toString());
		makeAdmin.performClick();
		// The action finishes the history screen with a result; receiveResult hands its code and
		// intent to the room, which acts on them.
		assertTrue(history.isFinishing());
		shadowOf(room).receiveResult(started, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());

		// The room must have made Carl an admin: his own profile says so, and his shut-up request
		// on Bob is then carried out.
		assertTrue(becomesAdmin(carls));
		carls.send(ApiHelper.buildShutUpRequest(bob));
		assertTrue(RoomPeer.shows(room.publicChatList, "Bob hushed by Carl"));

		// The history keeps its lines once the room is left.
		controller.pause().stop().destroy();
		// Nulled so that tearDown does not destroy the same activity a second time.
		controller = null;
		// Built without an intent, with no room open, to show the lines outlive the room.
		history = Robolectric.buildActivity(RoomMessageHistory.class).setup().get();
		assertTrue(historyLines(history).contains("Bob: for the history"));
	}

	@Test
	public void makingAnAdminWithAStaleLoginAsksToLogInAgain() throws Exception {
		final ChatRoom room = open(null);
		// Result data naming Carl with action 5, handed to the room under request code 5 as if the
		// history screen had returned it.
		Intent data = new Intent().putExtra("action", 5).putExtra("userid", carl).putExtra("name", "Carl");
		// The token goes stale only after the room has entered, so it is the make-admin request
		// that meets the invalid-token error.
		UserSettings.getInstance().setToken("stale");
		room.onActivityResult(5, android.app.Activity.RESULT_OK, data);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && room.getString(R.string.kk_error_http_invalid_token)
						.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}));
	}
}
