/*
 * Robolectric tests that drive ChatRoom's info popup and More-tab buttons against the Backend and
 * RoomServer classes, then check the resulting screens, dialogs and coin balances on both Backend
 * and UserSettings. Each test logs in its own user after setUp has cleared the session. Each test
 * also opens a room under a new id from the shared counter and enters it with enter(). Screens the
 * room starts are launched through follow(), which records them in screen so tearDown destroys
 * them before the room. Other users act through RoomPeer WebSocket clients, which must log in
 * before the test's own user, since UserSettings holds only the latest session.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.meshow.room.poplayout.RoomInfoPopLayout;
import com.galmeto.meshow.room.videoplayer.VideoPlayManager;
import com.galmeto.standin.Backend;
import com.galmeto.standin.RoomExtras;
import com.galmeto.standin.RoomServer;
import com.galmeto.standin.StandIns;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The room's info panel with seats, the room and weekly star ranks, songs, adventures and the live
 * stream, each from the room that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {

	/**
	 * Each test that needs a room pre-increments this counter, so the first such room is 10201 and
	 * tests in one run never reuse a room id.
	 */
	private static int rooms = 10200;

	/**
	 * The entered room; tearDown destroys it last.
	 */
	private ActivityController<ChatRoom> controller;
	/**
	 * The latest Activity launched by follow(); tearDown destroys it before the room that started
	 * it.
	 */
	private ActivityController<? extends Activity> screen;

	@Before
	public void setUp() throws Exception {
		// The servers start before UserSettings is rebuilt, and logout ensures no session from an
		// earlier test carries over.
		StandIns.start();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		UserSettings.getInstance().logout();
	}

	@After
	public void tearDown() {
		// Teardown runs screen first, then the room, then drains the main looper so posted work
		// finishes inside this test.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A host user with coins, logged in; returns its id. */
	private static int login(String openId, String nickname, long coins) {
		int id = Backend.addOpenUser(openId, nickname);
		Backend.setMoney(id, coins);
		// Checks both that the login went through and that the session's user is the one just
		// created in Backend.
		assertTrue(Wait.logIn(openId) && UserSettings.getInstance().getUserId() == id);
		return id;
	}

	private ChatRoom enter(int roomId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", roomId);
		controller = Wait.room(intent).setup();
		final ChatRoom room = controller.get();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Callers can rely on the room info being loaded; most panels read it when they
				// are built.
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		return room;
	}

	/** A button of the room's More tab. */
	private static void tap(ChatRoom room, int buttonId) {
		// The More tab must be opened first, because its buttons are inflated into
		// chat_content_layout only then.
		room.findViewById(R.id.room_tab_more).performClick();
		room.findViewById(R.id.chat_content_layout).findViewById(buttonId).performClick();
	}

	/** Starts the Activity the room asked for, with the room's intent. */
	private <T extends Activity> T follow(ChatRoom room, Class<T> type) {
		Intent intent = Wait.nextStarted(room);
		// Fails if the room launched anything other than type; the launched Activity then receives
		// the room's own intent and extras.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screen = c;
		return c.get();
	}

	/** The room's song list, once the room server's songs show. */
	private ListView songs(ChatRoom room) {
		tap(room, R.id.room_choice_song_btn);
		final ListView list = (ListView) follow(room, ChoiceSong.class).findViewById(R.id.room_star_list);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// RoomServer serves three songs, with "Evening Breeze" first; that row is the one
				// the song tests pick.
				return list.getCount() == 3 && "Evening Breeze".equals(list.getItemAtPosition(0));
			}
		}));
		return list;
	}

	private static void waitForText(final TextView view, final String text) {
		assertTrue(text, Wait.until(new Wait.Condition() {
			public boolean holds() {
				return text.equals(view.getText().toString());
			}
		}));
	}

	private static AlertDialog latestAlert() {
		// Idling first lets a dialog posted by the preceding click actually show before the latest
		// one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a null message into the text "null", so comparisons fail instead of
		// throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void infoPanelGrabsASeat() {
		int me = login("panel-seat", "Sam", 1000);
		RoomServer.openRoom(++rooms, "Anchor Ida", "Ida sings");
		ChatRoom room = enter(rooms);
		room.findViewById(R.id.surfaceview_layout).performClick();
		// Clicking the video area opens the popup layer; createView builds the panel from the
		// room's info.
		View panel = ((RoomInfoPopLayout) room.getRoomPopupLayer().content).createView();
		assertEquals("Seats", ((TextView) panel.findViewById(R.id.tab_seat)).getText().toString());

		panel.findViewById(R.id.tab_seat).performClick();
		View seats = panel.findViewById(R.id.tab_content_2);
		// The second seat (index 1) is the one grabbed here; its name slot is the second child of
		// name_layout below.
		final View grab = ((ViewGroup) seats.findViewById(R.id.btn_layout)).getChildAt(1);
		// Grab does nothing until the room's seat list has come.
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// The click is repeated on each poll because it is ignored until the seat list has
				// arrived.
				grab.performClick();
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.sofa_min_price) != null;
			}
		}));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(room.getString(R.string.kk_room_sofa_min_price, "100"),
				((TextView) dialog.findViewById(R.id.sofa_min_price)).getText().toString());
		dialog.findViewById(R.id.num_edit).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		waitForText((TextView) ((ViewGroup) seats.findViewById(R.id.name_layout)).getChildAt(1), "Sam");
		// The balance falls from 1000 to 800, and the local copy in UserSettings matches Backend.
		assertEquals(800, Backend.money(me));
		assertEquals(800, UserSettings.getInstance().getMoney());

		// A room action given after the panel was built works: share offers the room.
		room.findViewById(R.id.surfaceview_layout).performClick();
		// The popup is reopened and the panel rebuilt, so the share button carries the room action
		// set after the first build.
		panel = ((RoomInfoPopLayout) room.getRoomPopupLayer().content).createView();
		panel.findViewById(R.id.room_share_btn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, Wait.nextStarted(room).getAction());
	}

	@Test
	public void ownCarParksFreeInAnEmptyPlace() {
		final int me = login("parker", "Pat", 1000);
		// Buys car 1; the wait below shows it costs 500 of the 1000 coins.
		HttpTaskManager.getInstance().newBubCarTask(1);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return Backend.money(me) == 500;
			}
		}));
		RoomServer.openRoom(++rooms, "Anchor Pia", "Pia sings");
		ChatRoom room = enter(rooms);
		room.findViewById(R.id.surfaceview_layout).performClick();
		View panel = ((RoomInfoPopLayout) room.getRoomPopupLayer().content).createView();
		panel.findViewById(R.id.tab_park).performClick();
		View parks = panel.findViewById(R.id.tab_content_3);
		((ViewGroup) parks.findViewById(R.id.btn_layout)).getChildAt(0).performClick();
		waitForText((TextView) ((ViewGroup) parks.findViewById(R.id.name_layout)).getChildAt(0), "Pat");
		assertEquals(500, Backend.money(me));
	}

	@Test
	public void aTakenSeatAsksMoreAndTooFewCoinsOfferARecharge() throws Exception {
		int owner = ++rooms;
		RoomServer.openRoom(owner, "Anchor Sia", "Sia sings");
		// Sam logs in before Bob, whose later login replaces Sam's session in UserSettings; Sam's
		// token is kept for his peer.
		final int sam = RoomPeer.login("Sam");
		Backend.setMoney(sam, 100);
		RoomPeer peer = RoomPeer.enter(owner, sam);
		peer.send(new JSONObject().put("MsgTag", 10010213).put("seatIndex", 0).put("count", 1));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Sam's 100 coins are all spent, proving seat 0 was taken by him before the app
				// enters.
				return Backend.money(sam) == 0;
			}
		}));
		int me = login("seat-bob", "Bob", 150);
		ChatRoom room = enter(owner);
		room.findViewById(R.id.surfaceview_layout).performClick();
		View seats = ((RoomInfoPopLayout) room.getRoomPopupLayer().content).createView();
		seats.findViewById(R.id.tab_seat).performClick();
		waitForText((TextView) ((ViewGroup) seats.findViewById(R.id.name_layout)).getChildAt(0), "Sam");
		((ViewGroup) seats.findViewById(R.id.btn_layout)).getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With Sam on the seat, the minimum asked is 200, more than Bob's 150 coins.
		assertEquals(room.getString(R.string.kk_room_sofa_min_price, "200"),
				((TextView) dialog.findViewById(R.id.sofa_min_price)).getText().toString());
		dialog.findViewById(R.id.ok_btn).performClick();
		// The expected text embeds the first-recharge amount from settings, so it follows whatever
		// value the session holds.
		final String offer = room.getString(R.string.kk_first_payment_info, UserSettings.getInstance().getFirstFillMoney());
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && offer.equals(message(d));
			}
		}));
		// Bob's coins are untouched because the purchase was refused.
		assertEquals(150, Backend.money(me));
		peer.closeBlocking();
	}

	/** A new room of the anchor's, in which the fan has given the anchor 3 kisses (300 coins); its id. */
	private static int roomGivenThreeKisses(String anchor, String fanName) throws Exception {
		// Each call opens a fresh room, so rank tests see only this room's single gift.
		int owner = ++rooms;
		RoomServer.openRoom(owner, "Anchor " + anchor, anchor + " sings");
		int fan = RoomPeer.login(fanName);
		Backend.setMoney(fan, 1000);
		RoomPeer peer = RoomPeer.enter(owner, fan);
		peer.send(new JSONObject().put("MsgTag", 10010208).put("giftId", 2).put("dUserId", owner).put("giftCount", 3));
		// Waits for the server's reply with the same tag before closing, so the gift is recorded
		// before the room is entered.
		peer.next(10010208);
		peer.closeBlocking();
		return owner;
	}

	@Test
	public void roomRankListsWhoSpentMost() throws Exception {
		int owner = roomGivenThreeKisses("Rae", "Rita");
		ChatRoom room = enter(owner);
		tap(room, R.id.room_rank_btn);
		RoomRankList rank = follow(room, RoomRankList.class);
		final ListView rows = rank.getListView();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return rows.getVisibility() == View.VISIBLE && rows.getCount() == 1;
			}
		}));
		View first = rows.getAdapter().getView(0, null, rows);
		// The adapter prefixes the name with a space; the 300 is the three kisses' cost.
		assertEquals(" Rita", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("300", ((TextView) first.findViewById(R.id.money_text)).getText().toString());
		assertEquals("Week", ((TextView) rank.findViewById(R.id.rank_tab_week)).getText().toString());

		// The week counts the gifts given in this room only, with their amount.
		rank.findViewById(R.id.rank_tab_week).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return rows.getVisibility() == View.VISIBLE && rows.getCount() == 1 && "300".equals(((TextView) rows
						.getAdapter().getView(0, null, rows).findViewById(R.id.money_text)).getText().toString());
			}
		}));

		// Brought back for another room, the open week tab lists that room's givers.
		int other = roomGivenThreeKisses("Uma", "Tia");
		// The rank screen is reused through newIntent with a different room's owner id, which must
		// reload the open week tab.
		screen.newIntent(new Intent(RuntimeEnvironment.getApplication(), RoomRankList.class)
				.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", other));
		assertTrue(Wait.until(() -> rows.getVisibility() == View.VISIBLE && rows.getCount() == 1 && " Tia".equals(((TextView) rows
				.getAdapter().getView(0, null, rows).findViewById(R.id.name)).getText().toString())));
	}

	@Test
	public void weeklyStarRankShowsTheGiftsTheOwnerLeads() throws Exception {
		int owner = roomGivenThreeKisses("Wen", "Gina");
		// RoomPeer.login left Gina's session in UserSettings; logging out means the room is
		// entered without a logged-in user.
		UserSettings.getInstance().logout();

		ChatRoom room = enter(owner);
		tap(room, R.id.room_gift_rank_btn);
		RoomStarRankActivity stars = follow(room, RoomStarRankActivity.class);
		final ListView list = (ListView) stars.findViewById(R.id.room_star_list);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return list.getVisibility() == View.VISIBLE && list.getCount() == 1;
			}
		}));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Kiss", ((TextView) first.findViewById(R.id.gift_name_rank)).getText().toString());
		// The row reads the prefix string, the count 3 and the suffix string joined with no
		// spaces.
		assertEquals(room.getString(R.string.kk_room_week_count_str_pre) + 3 + room.getString(R.string.kk_room_week_need_str_end),
				((TextView) first.findViewById(R.id.gift_count_need)).getText().toString());
	}

	@Test
	public void weeklyStarRankOfAnOwnerLeadingNoGiftSaysSo() {
		RoomServer.openRoom(++rooms, "Anchor Neo", "Neo sings");
		ChatRoom room = enter(rooms);
		tap(room, R.id.room_gift_rank_btn);
		RoomStarRankActivity stars = follow(room, RoomStarRankActivity.class);
		// A room with no gifts shows only the none message in loading_info.
		waitForText((TextView) stars.findViewById(R.id.loading_info), room.getString(R.string.kk_room_week_start_rank_none));
	}

	@Test
	public void tooFewCoinsForASongOfferPayment() {
		login("song-poor", "Pia", 100);
		RoomServer.openRoom(++rooms, "Anchor Uma", "Uma sings");
		ChatRoom room = enter(rooms);
		songs(room).performItemClick(null, 0, 0);
		AlertDialog prompt = latestAlert();
		assertEquals(room.getString(R.string.kk_not_enough_money), message(prompt));
		// Payment is started from the song screen (screen), not from the room.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(PaymentMethods.class.getName(), Wait.nextStarted(screen.get()).getComponent().getClassName());
	}

	@Test
	public void choosingASongTakesItsPrice() {
		int me = login("song-fan", "Sue", 6000);
		RoomServer.openRoom(++rooms, "Anchor Vic", "Vic sings");
		ChatRoom room = enter(rooms);
		songs(room).performItemClick(null, 0, 0);
		AlertDialog confirm = latestAlert();
		// The first song costs 5000, so 6000 leaves 1000.
		assertEquals(room.getString(R.string.kk_song_choice_conform) + 5000 + room.getString(R.string.kk_money),
				message(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.forToast(room.getString(R.string.kk_song_choice_success));
		assertEquals(1000, Backend.money(me));
		assertEquals(1000, UserSettings.getInstance().getMoney());
	}

	@Test
	public void adventureIsPaidAndSaidInTheRoom() {
		int me = login("adventurer", "Ada", 12000);
		RoomServer.openRoom(++rooms, "Anchor Eve", "Eve sings");
		ChatRoom room = enter(rooms);
		AlertDialog confirm = adventure(room);
		assertEquals(room.getString(R.string.kk_crazy_adventure_cost) + 10000 + room.getString(R.string.kk_money),
				message(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The room's public chat shows the adventure line as the user's own message.
		assertTrue(RoomPeer.shows(room.publicChatList, "Me: Crazy adventure: sing with a spoon in your mouth!"));
		assertEquals(2000, Backend.money(me));
		assertEquals(2000, UserSettings.getInstance().getMoney());
	}

	@Test
	public void aHushedMembersAdventureIsRefusedUnpaid() throws Exception {
		int owner = ++rooms;
		RoomServer.openRoom(owner, "Anchor Ola", "Ola sings");
		int abe = RoomPeer.login("Abe");
		// Makes Abe an admin of the owner's room so his shut-up request is accepted.
		RoomServer.setAdmin(owner, owner, abe);
		RoomPeer admin = RoomPeer.enter(owner, abe);
		int me = login("hushed", "Hal", 12000);
		ChatRoom room = enter(owner);
		admin.send(ApiHelper.buildShutUpRequest(me));
		// Waiting for the hushed notice ensures the hush is in effect before the adventure is
		// tried.
		assertTrue(RoomPeer.shows(room.publicChatList, "Me hushed by Abe"));
		adventure(room).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.forToast(room.getString(R.string.kk_send_txt_failed));
		// The refused adventure charges nothing: 12000 stays.
		assertEquals(12000, Backend.money(me));
		admin.closeBlocking();
	}

	/** The first adventure's confirmation, once the room server's adventures show. */
	private AlertDialog adventure(ChatRoom room) {
		tap(room, R.id.room_adventure_btn);
		final ListView list = (ListView) follow(room, AdventureActivity.class).findViewById(R.id.room_star_list);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// RoomServer serves two adventures, with "Spoon song" first.
				return list.getCount() == 2 && "Spoon song".equals(((TextView) list.getAdapter().getView(0, null, list)
						.findViewById(R.id.adventure_name)).getText().toString());
			}
		}));
		// A fresh row view is built and its operate button clicked, which runs the same click
		// handler the list's row has.
		list.getAdapter().getView(0, null, list).findViewById(R.id.adventure_operate).performClick();
		return latestAlert();
	}

	@Test
	public void liveStreamPlaysInTheSavedModeThenAsVideo() {
		// Both stream addresses for room 10001 get a 1000 ms media entry with no preparation
		// delay, so ShadowMediaPlayer can play either one.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RoomExtras.mediaAddress(10001, 1)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RoomExtras.mediaAddress(10001, 4)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ChatRoom room = enter(10001);
		SurfaceView surface = (SurfaceView) room.findViewById(R.id.surfaceview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The fake holder never creates a surface itself, so each registered callback is told
		// directly, which lets playback start.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The test's network is a slow mobile one, whose saved mode is audio: the surface is hidden.
		waitForStream(room, RoomExtras.mediaAddress(10001, 4));
		assertEquals(View.INVISIBLE, surface.getVisibility());

		// Switching to video must replay the stream from the mode-1 address and show the surface.
		room.findViewById(R.id.video_mode_layout).performClick();
		waitForStream(room, RoomExtras.mediaAddress(10001, 1));
		assertEquals(View.VISIBLE, surface.getVisibility());
	}

	private static void waitForStream(final ChatRoom room, final String address) {
		assertTrue(address, Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Both checks are needed: playing alone could still be the earlier stream, and the
				// URL alone could be set before playback starts.
				return ChatRoom.getVideoLayout(room).isVideoPlaying()
						&& address.equals(VideoPlayManager.getInstance().getPreVideoUrl());
			}
		}));
	}
}
