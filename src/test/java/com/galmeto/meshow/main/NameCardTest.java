package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.poplayout.ReportPopup;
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

import java.util.ArrayList;
import java.util.List;

/** The name card, follows, whisper and live, report, own card edit. */
@RunWith(RobolectricTestRunner.class)
public class NameCardTest {

	/**
	 * The current card. openCard overwrites it, so a test either destroys the previous card first
	 * or keeps its own reference to it.
	 */
	private ActivityController<NameCard> controller;
	/**
	 * The room built by enterRoom or from the whisper intent; it is null in tests that open no
	 * room.
	 */
	private ActivityController<ChatRoom> room;
	/**
	 * Every FansOrFollows screen opened through list, destroyed together in tearDown.
	 */
	private final List<ActivityController<FansOrFollows>> lists = new ArrayList<ActivityController<FansOrFollows>>();
	private int me;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		me = Backend.addOpenUser("host-card", "Kai");
		assertTrue(Wait.logIn("host-card"));
	}

	@After
	public void tearDown() {
		// Each controller is destroyed only if a test created it. controller holds only the most
		// recently opened card.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (room != null) {
			room.pause().stop().destroy();
		}
		for (ActivityController<FansOrFollows> list : lists) {
			list.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With the extras that ChatRoom.openNameCard gives it. */
	private NameCard openCard(int userId) {
		return openCard(new Intent(RuntimeEnvironment.getApplication(), NameCard.class).putExtra("isRoomIn", true)
				.putExtra("userid", userId));
	}

	private NameCard openCard(Intent intent) {
		controller = Robolectric.buildActivity(NameCard.class, intent).setup();
		final NameCard card = controller.get();
		// Loaded: the profile, and the props, which hide the car progress bar (on the own card, the
		// profile reloaded on its first resume may come after them and show the bar again).
		assertTrue(Wait.until(new Wait.Condition() {
			// On the own card, isSelf short-circuits the bar check, so the wait ends as soon as
			// the profile is set.
			public boolean holds() {
				return card.userInfo != null && (card.isSelf || card.findViewById(R.id.car_progress_bar).getVisibility() == View.INVISIBLE);
			}
		}));
		return card;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cardShowsTheUserWithLevelsLiveStateAndLuckyIds() {
		// The props view turns visible only after the props load, so the grid is read after this
		// wait; it must then hold one prop.
		final NameCard card = openCard(10001);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return card.findViewById(R.id.props_view).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("Anchor Lily", text(card, R.id.name));
		// The worn lucky id replaces the id line.
		assertEquals(" 66666", text(card, R.id.id));
		// The fans line is the rank string, a space and the count, which is 0 because no one
		// follows 10001 yet.
		assertEquals(card.getString(R.string.kk_room_rank_fans) + " 0", text(card, R.id.fans_count));
		assertEquals(View.VISIBLE, card.findViewById(R.id.play_icon).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.namecard_toolbar).getVisibility());
		assertEquals(1, ((GridView) card.findViewById(R.id.props_grid)).getAdapter().getCount());
	}

	@Test
	public void ownLuckyIdIsWornFromTheGrid() throws Exception {
		// Before any lucky id is worn, the id line reads the id string followed by me's number.
		Backend.addLuckyId(me, 12345, 1);
		Backend.addLuckyId(me, 54321, 2);
		final NameCard card = openCard(me);
		final GridView grid = (GridView) card.findViewById(R.id.props_grid);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return grid.getAdapter().getCount() == 2;
			}
		}));
		assertEquals(card.getString(R.string.kk_id_) + me, text(card, R.id.id));
		// The second cell, built through the adapter, is clicked to wear 54321. Both the id line
		// and the settings must then show that id.
		grid.getAdapter().getView(1, null, grid).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return " 54321".equals(text(card, R.id.id));
			}
		}));
		assertEquals(54321, UserSettings.getInstance().getUserLuckyId());
	}

	@Test
	public void ownCardBehindAnotherUsersCardKeepsItsUser() {
		NameCard own = openCard(me);
		// pause and stop return the same controller, so behind keeps the own card stopped but
		// alive while openCard replaces controller. The test destroys behind itself because
		// tearDown only sees the newer controller.
		ActivityController<NameCard> behind = controller.pause().stop();
		openCard(10001);
		assertEquals("Kai", own.userInfo.getNickName());
		assertEquals("Kai", UserSettings.getInstance().getNickName());
		behind.destroy();
	}

	@Test
	public void cardReusedForTheOwnUserShowsTheEditButton() {
		NameCard card = openCard(10001);
		// The new intent carries only userid, without isRoomIn. The wait holds until the reloaded
		// profile belongs to me before the edit button and toolbar are checked.
		controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), NameCard.class).putExtra("userid", me));
		final NameCard shown = card;
		assertTrue(Wait.until(() -> shown.userInfo != null && shown.userInfo.getUserId() == me));
		assertEquals(View.VISIBLE, card.findViewById(R.id.opreation_bt).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.namecard_toolbar).getVisibility());
	}

	@Test
	public void cardWithoutAUserTakesTouchesAndBack() {
		// Without a userid extra, the card shows the no-user dialog. The touch and back-key events
		// that follow must be handled without throwing, since nothing else is asserted.
		controller = Robolectric.buildActivity(NameCard.class, new Intent(RuntimeEnvironment.getApplication(), NameCard.class)).setup();
		NameCard card = controller.get();
		Wait.dialogSaying(card.getString(R.string.kk_no_this_user));
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void followTurnsTheButtonAndUnfollowTurnsItBack() {
		NameCard card = openCard(10001);
		// The button toggles. Each click ends with a toast and flips the label, and the settings'
		// follow count goes from 0 to 1 and back to 0.
		View button = card.findViewById(R.id.namecard_toolbar_attention);
		assertEquals(card.getString(R.string.kk_attention), text(card, R.id.namecard_attention));
		button.performClick();
		Wait.forToast(card.getString(R.string.kk_follow_success));
		assertEquals(card.getString(R.string.kk_cancel_attention), text(card, R.id.namecard_attention));
		assertEquals(1, UserSettings.getInstance().getFollowCount());

		button.performClick();
		Wait.forToast(card.getString(R.string.kk_cancel_attention));
		assertEquals(card.getString(R.string.kk_attention), text(card, R.id.namecard_attention));
		assertEquals(0, UserSettings.getInstance().getFollowCount());
	}

	@Test
	public void unknownUsersAndStaleSessionsAreRefused() {
		// User 99999 is never added. The dialog must show the message that ApiHelper maps for that
		// code.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCard.class).putExtra("userid", 99999);
		controller = Robolectric.buildActivity(NameCard.class, intent).setup();
		NameCard card = controller.get();
		Wait.dialogSaying(card.getString(ApiHelper.getErrorMessageRes(5010102)));
		controller.pause().stop().destroy();

		card = openCard(10002);
		// With a token the server does not hold, the follow request ends in the invalid-token
		// dialog and the button label does not change.
		UserSettings.getInstance().setToken("stale");
		card.findViewById(R.id.namecard_toolbar_attention).performClick();
		Wait.dialogSaying(card.getString(R.string.kk_error_http_invalid_token));
		assertEquals(card.getString(R.string.kk_attention), text(card, R.id.namecard_attention));
	}

	/** Room 10001, entered. */
	private ChatRoom enterRoom() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", 10001);
		room = Wait.room(in).setup();
		final ChatRoom chat = room.get();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(chat) != null;
			}
		}));
		return chat;
	}

	@Test
	public void followFromTheRoomInfoPanel() {
		ChatRoom chat = enterRoom();
		// Tapping the video surface fills the room popup layer. The panel's view is taken through
		// createView, so its follow control can be clicked and its label read directly.
		chat.findViewById(R.id.surfaceview_layout).performClick();
		View panel = chat.getRoomPopupLayer().content.createView();
		panel.findViewById(R.id.attention_layout).performClick();
		Wait.forToast(chat.getString(R.string.kk_follow_success));
		assertEquals(chat.getString(R.string.kk_cancel_attention), ((TextView) panel.findViewById(R.id.attention_txt)).getText().toString());
		panel.findViewById(R.id.attention_layout).performClick();
		Wait.forToast(chat.getString(R.string.kk_cancel_attention));
		assertEquals(0, UserSettings.getInstance().getFollowCount());
	}

	@Test
	public void whisperGoesBackToTheRoomAndLiveOpensAnotherRoom() {
		// The room is entered first so the whisper intent can be delivered to it with newIntent,
		// and so the live step can check that it finishes.
		enterRoom();
		NameCard card = openCard(10001);
		card.findViewById(R.id.namecard_toolbar_whisper).performClick();
		Intent whisper = Wait.nextStarted(card);
		assertEquals(ChatRoom.class.getName(), whisper.getComponent().getClassName());
		assertEquals(10001, whisper.getIntExtra("roomId", 0));
		// tab 1 and chatTo name the private tab and the partner. Delivering the intent to the
		// running room must highlight the private tab.
		assertEquals(1, whisper.getIntExtra("tab", 0));
		assertEquals(10001, ((ChatUser) whisper.getSerializableExtra("chatTo")).userId);
		room.newIntent(whisper);
		// The private tab is the one highlighted.
		assertEquals(Color.parseColor("#ff74e0"),
				((TextView) room.get().findViewById(R.id.room_tab_private_txt)).getCurrentTextColor());

		// A card for 10002 replaces the first one. Its live button starts room 10002 as a public
		// room, the old room finishes, and the current room id becomes 10002.
		controller.pause().stop().destroy();
		card = openCard(10002);
		card.findViewById(R.id.live_room_layout).performClick();
		Intent live = Wait.nextStarted(card);
		assertEquals(10002, live.getIntExtra("roomId", 0));
		assertFalse(live.getBooleanExtra("isPrivate", false));
		assertTrue(room.get().isFinishing());
		assertEquals(10002, AppConfig.currentRoomId);
	}

	@Test
	public void whisperToAUserOffAirEntersTheirRoom() {
		// Pia is added in this test and no room of hers is entered. Her whisper intent builds a
		// room whose loaded info carries her nickname.
		int pia = Backend.addOpenUser("card-plain", "Pia");
		NameCard card = openCard(pia);
		card.findViewById(R.id.namecard_toolbar_whisper).performClick();
		room = Wait.room(Wait.nextStarted(card)).setup();
		final ChatRoom chat = room.get();
		assertTrue(Wait.until(() -> ChatRoom.getRoomInfo(chat) != null));
		assertEquals("Pia", ChatRoom.getRoomInfo(chat).getNickname());
	}

	/** The list that the card's fans or follows count opens, once it has its rows. */
	private ListView list(NameCard card, int countView) {
		card.findViewById(countView).performClick();
		Intent intent = Wait.nextStarted(card);
		assertEquals(FansOrFollows.class.getName(), intent.getComponent().getClassName());
		// Each list screen is added to lists so tearDown destroys it. The list view is the second
		// child of the layout under the content frame.
		lists.add(Robolectric.buildActivity(FansOrFollows.class, intent).setup());
		FansOrFollows screen = lists.get(lists.size() - 1).get();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		final ListView list = (ListView) root.getChildAt(1);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return list.getCount() > 0;
			}
		}));
		return list;
	}

	@Test
	public void fansAndFollowsListTheUsers() {
		NameCard card = openCard(10001);
		// Following 10001 makes Kai its only fan, so the fans list has one row. Rows compare equal
		// to plain name strings.
		card.findViewById(R.id.namecard_toolbar_attention).performClick();
		Wait.forToast(card.getString(R.string.kk_follow_success));
		ListView fans = list(card, R.id.fans_count);
		assertEquals(1, fans.getCount());
		assertEquals("Kai", fans.getItemAtPosition(0));

		controller.pause().stop().destroy();
		// On the own card, the follows line reads the attention string, a space and 1, and the
		// list names the followed user.
		card = openCard(me);
		assertEquals(card.getString(R.string.kk_attention) + " 1", text(card, R.id.follows_count));
		ListView follows = list(card, R.id.follows_count);
		assertEquals("Anchor Lily", follows.getItemAtPosition(0));
	}

	@Test
	public void reportFromTheMoreMenuIsSent() {
		final NameCard card = openCard(10002);
		assertEquals(card.getString(R.string.kk_namecard_more), text(card, R.id.namecard_more));
		// The more button opens a popup window, found through the application shadow. Its report
		// item puts a ReportPopup in the card's popup layer, and the second child of that popup
		// sends the report, which the backend counts for 10002.
		card.findViewById(R.id.namecard_toolbar_more).performClick();
		View item = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.namecard_toolbar_report);
		assertEquals(card.getString(R.string.kk_namecard_report), ((TextView) item).getText().toString());
		item.performClick();
		assertTrue(card.popupLayer.content instanceof ReportPopup);
		ViewGroup popup = (ViewGroup) card.popupLayer.content.createView();
		popup.getChildAt(1).performClick();
		Wait.forToast(card.getString(R.string.kk_report_str));
		assertEquals(1, Backend.reportsOn(10002));
	}

	@Test
	public void editedSexReachesTheSettingsAndTheCard() {
		// The own card, from the room's "Me" button.
		ChatRoom chat = enterRoom();
		// The Me button in the room's more tab starts the own card, which openCard(Intent) builds
		// from that intent.
		chat.findViewById(R.id.room_tab_more).performClick();
		chat.findViewById(R.id.chat_content_layout).findViewById(R.id.room_personal_card_btn).performClick();
		NameCard card = openCard(Wait.nextStarted(chat));
		assertEquals(View.GONE, card.findViewById(R.id.namecard_toolbar).getVisibility());
		// The settings start with sex 1. Choosing woman in the dialog must leave 0 in both the
		// settings and the reloaded profile.
		assertEquals(1, UserSettings.getInstance().getSex());
		card.findViewById(R.id.opreation_bt).performClick();
		Intent edit = Wait.nextStarted(card);
		assertEquals(MyNameCardEdit.class.getName(), edit.getComponent().getClassName());
		// The card is paused and stopped but not destroyed, so it stays alive to receive the
		// editor's reply.
		controller.pause().stop();
		ActivityController<MyNameCardEdit> editor = Robolectric.buildActivity(MyNameCardEdit.class, edit).setup();
		editor.get().findViewById(R.id.sex).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.woman_choice).performClick();
		dialog.findViewById(R.id.next_btn).performClick();
		editor.get().onBackPressed();
		assertEquals(MyNameCardEdit.RESULT_CODE_MODIFY, shadowOf(editor.get()).getResultCode());
		// The reply reaches the card behind the editor: the settings take the sex, and the card
		// reloads the profile.
		final NameCard shown = card;
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return UserSettings.getInstance().getSex() == 0 && shown.userInfo.getSex() == 0;
			}
		}));
		// The editor is destroyed here because no field tracks it for tearDown.
		editor.pause().stop().destroy();
	}
}
