/*
 * Robolectric tests that drive a ChatRoom activity through its gift panel, dialogs and marquees,
 * then check coins on Backend and in UserSettings, public chat lines and the intents the room
 * starts. Each test logs a user in through RoomPeer, opens a fresh room with newRoom, and enters
 * it with enter, which waits until the room info and the gift categories have arrived. send and
 * pickCount work the panel the way a user would, finding views by their text through find. setUp
 * rebuilds the settings and clears GiftManager before each test, and tearDown destroys any
 * controller still held and then drains the main looper.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.shop.Shop;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.standin.Backend;
import com.galmeto.standin.RoomGifts;
import com.galmeto.standin.RoomServer;
import com.galmeto.standin.StandIns;

import java.lang.reflect.Method;
import java.time.Duration;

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

/**
 * Gifts sent from the gift panel, their marquees, the weekly gift star, the lucky star and its rob,
 * recharge and rewards, and the panel's car button.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

	/**
	 * Static, so ids keep rising across the tests of one run. newRoom pre-increments it, so the
	 * first room gets 10101, and after a newRoom call it holds that room's id, which
	 * carButtonOpensTheShopOnItsCarTab relies on.
	 */
	private static int rooms = 10100;
	/**
	 * The room activity in use. tearDown destroys it if it is still set, and leave clears it after
	 * destroying it.
	 */
	private ActivityController<ChatRoom> controller;

	@Before
	public void setUp() throws Exception {
		// Order matters: StandIns first, then the settings singleton is released and read again
		// from this test's application, the user is logged out, and the gift categories are
		// cleared so an earlier test's list cannot satisfy the wait in enter.
		StandIns.start();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		UserSettings.getInstance().logout();
		GiftManager.getInstance().release();
	}

	@After
	public void tearDown() {
		// Null when the test never entered a room.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Runs the messages posted while the activity was torn down, so they do not run during the
		// next test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new room of its own, so that its counts start at 0. */
	private static int newRoom(String owner) {
		// Pre-increment, so every call gets an id no earlier call used, for example 10101 and then
		// 10102.
		RoomServer.openRoom(++rooms, owner, owner + " live");
		return rooms;
	}

	private ChatRoom enter(int roomId, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", roomId);
		// Extras are merged over the intent, so they can add keys such as register_get_task_list
		// next to roomId.
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup() runs the whole lifecycle up to visible and replaces any earlier controller.
		controller = Wait.room(intent).setup();
		final ChatRoom room = controller.get();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Both conditions are needed: the panel builds its tabs from the categories, and
				// the chat lines name the owner from the room info.
				return ChatRoom.getRoomInfo(room) != null && GiftManager.getInstance().getCategories().size() > 0;
			}
		}));
		return room;
	}

	private void leave() {
		controller.pause().stop().destroy();
		controller = null;
	}

	private static View openGiftPanel(ChatRoom room) {
		room.findViewById(R.id.room_gift_btn).performClick();
		// The click only posts the popup. Idling lets it show, and then createView builds the
		// panel from the popup's content.
		shadowOf(Looper.getMainLooper()).idle();
		return ((GiftPopup) room.getRoomPopupLayer().content).createView();
	}

	/** Picks the gift on its tab of the panel and sends it; waits for the balance the room gets back. */
	private static void send(ChatRoom room, String tab, String gift) {
		// The wait below ends on any change of balance, so a send that leaves the balance
		// unchanged fails the assertion, which uses the gift's name as its message.
		final long before = UserSettings.getInstance().getMoney();
		View panel = openGiftPanel(room);
		find(panel, tab).performClick();
		// Idling here lets the tab's gift grid be built before its gift is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		find(panel, gift).performClick();
		panel.findViewById(R.id.send_gift_btn).performClick();
		assertTrue(gift, Wait.until(new Wait.Condition() {
			public boolean holds() {
				return UserSettings.getInstance().getMoney() != before;
			}
		}));
	}

	/** The clickable view holding the text. */
	static View find(View root, String text) {
		// A depth-first search that matches the exact text. The first match in child order wins,
		// and null comes back when nothing matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			// Climbs to the nearest clickable ancestor. If none is clickable, it stops at the
			// topmost View, whose parent is not a View.
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void giftIsSentWithItsLineAndEffect() {
		int me = RoomPeer.login("Ann", 1000);
		ChatRoom room = enter(newRoom("Anchor Abby"), null);
		shadowOf((ActivityManager) room.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
		assertEquals("http://www.live-cdn.example/gift/image/2.png", GiftManager.getInstance().getImageUrl(2));

		send(room, "Popular", "Kiss");
		// Kiss costs 100 here: the balance goes from 1000 to 900 on Backend and in the local
		// settings, which the next two lines check.
		assertTrue(RoomPeer.shows(room.publicChatList, room.getString(R.string.kk_me) + " " + room.getString(R.string.kk_send_to) + " Anchor Abby 1 Kiss"));
		assertEquals(900, Backend.money(me));
		assertEquals(900, UserSettings.getInstance().getMoney());
		ViewGroup effects = (ViewGroup) room.findViewById(R.id.video_chat_layout);
		// The newest child of video_chat_layout is the effect of the gift just sent.
		assertEquals("Kiss", ((TextView) effects.getChildAt(effects.getChildCount() - 1)).getText().toString());
		// The panel closes itself after a successful send.
		assertTrue(!room.getRoomPopupLayer().isShowing());
	}

	@Test
	public void panelOpenedBeforeTheGiftListFillsWhenItArrives() {
		RoomPeer.login("Jo", 1200);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", newRoom("Anchor Jay"));
		// The lifecycle stops short of visible(), so, as the comment below says, replies are not
		// taken in yet and the panel opens empty.
		controller = Wait.room(intent).create().start().postCreate(null).resume();
		ChatRoom room = controller.get();
		// Nothing the room has been sent is taken in before it is visible: the panel opens before.
		room.findViewById(R.id.room_gift_btn).performClick();
		final View panel = ((GiftPopup) room.getRoomPopupLayer().content).createView();
		// The tab layout's first child has no children, so no tab has been built yet.
		assertEquals(0, ((ViewGroup) ((ViewGroup) panel.findViewById(R.id.tab_layout)).getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.loading_progress).getVisibility());
		controller.visible();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return find(panel, "Popular") != null;
			}
		}));
		// The panel opens on the tab that an earlier panel left open.
		find(panel, "Popular").performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return find(panel, "Rose") != null;
			}
		}));
		// The spinner is hidden once the list has filled in.
		assertEquals(View.GONE, panel.findViewById(R.id.loading_progress).getVisibility());
		// The login's coins, and the gift's picture from the gift host (24 px square).
		assertEquals(MeshowUtils.formatNumber(1200), ((TextView) panel.findViewById(R.id.cur_mon)).getText().toString());
		final ImageView thumb = (ImageView) find(panel, "Rose").findViewById(R.id.gift_thumb);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return thumb.getDrawable() instanceof BitmapDrawable;
			}
		}));
		// The thumbnail is decoded at its own 24 px height.
		assertEquals(24, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void tooFewCoinsOfferRecharge() {
		int me = RoomPeer.login("Bea", 50);
		final ChatRoom room = enter(newRoom("Anchor Bo"), null);
		View panel = openGiftPanel(room);
		find(panel, "Popular").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		find(panel, "Kiss").performClick();
		panel.findViewById(R.id.send_gift_btn).performClick();
		// Not paid yet: the first-recharge offer, which leads to the payment screen.
		final String offer = room.getString(R.string.kk_first_payment_info, UserSettings.getInstance().getFirstFillMoney());
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && offer.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}));
		// The balance is still 50: the refused send charged nothing.
		assertEquals(50, Backend.money(me));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(PaymentMethods.class.getName(), Wait.nextStarted(room).getComponent().getClassName());

		// Once paid, the plain notice with its top-up button.
		UserSettings.getInstance().setFirstPayState(2);
		panel = openGiftPanel(room);
		find(panel, "Kiss").performClick();
		panel.findViewById(R.id.send_gift_btn).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d.isShowing() && room.getString(R.string.kk_not_enough_money).equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(PaymentMethods.class.getName(), Wait.nextStarted(room).getComponent().getClassName());
	}

	@Test
	public void bagShortOfTheCountOffersWhatIsLeft() {
		int me = RoomPeer.login("Ida", 0);
		// Puts two of gift 30 in the bag. On the Bag tab it shows as Lucky star.
		RoomGifts.putInBag(me, 30, 2);
		final ChatRoom room = enter(newRoom("Anchor Ivy"), null);
		final View panel = openGiftPanel(room);
		find(panel, "Bag").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		find(panel, "Lucky star").performClick();
		// Row 1 is the second count, more than the two in the bag, so the stock dialog offers to
		// send the 2 that are left.
		pickCount(panel, 1);
		panel.findViewById(R.id.send_gift_btn).performClick();
		final String offer = room.getString(R.string.kk_gift_stock_insufficient_prefix, "Lucky star")
				+ room.getString(R.string.kk_gift_stock_insufficient_middle, 2);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.text) != null
						&& ((TextView) d.findViewById(R.id.text)).getText().toString().startsWith(offer);
			}
		}));
		TextView sendLeft = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok);
		// The button label ends with the count that is left, which is 2.
		assertEquals(room.getString(R.string.kk_gift_stock_send) + "2", sendLeft.getText().toString());
		pickCount(panel, 0);
		sendLeft.performClick();
		assertTrue(RoomPeer.shows(room.publicChatList, room.getString(R.string.kk_me) + " " + room.getString(R.string.kk_send_to) + " Anchor Ivy 2 Lucky star"));
		// The balance stays 0, because gifts sent from the bag cost no coins.
		assertEquals(0, Backend.money(me));
	}

	/** Picks the row of the panel's count list (1, 10, 30...). */
	private static void pickCount(View panel, int row) {
		panel.findViewById(R.id.gift_num_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The count list is shown in a popup window, so it is read from the latest window and not
		// from the panel.
		ListView counts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.num_list);
		// The row index is passed as both the position and the id.
		counts.performItemClick(counts.getAdapter().getView(row, null, counts), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void carButtonOpensTheShopOnItsCarTab() {
		RoomPeer.login("Cid", 0);
		ChatRoom room = enter(newRoom("Anchor Cy"), null);
		openGiftPanel(room).findViewById(R.id.gift_car_btn).performClick();
		Intent shop = Wait.nextStarted(room);
		assertEquals(Shop.class.getName(), shop.getComponent().getClassName());
		// Tab index 1 is the shop's car tab, and the room id is passed so that the shop knows
		// which room it came from.
		assertEquals(1, shop.getIntExtra("tabIdx", -1));
		assertEquals(rooms, shop.getIntExtra("roomId", -1));
		assertTrue(!room.getRoomPopupLayer().isShowing());
	}

	@Test
	public void luckyGiftWinsAndBigGiftsGoOnTheMarquee() {
		int me = RoomPeer.login("Dan", 10000);
		ChatRoom room = enter(newRoom("Anchor Di"), null);
		// Clovers cost 50 each. Four are sent before the win strip is hidden, so the win seen
		// afterwards comes from the fifth.
		for (int i = 0; i < 4; i++) {
			send(room, "Lucky", "Clover");
		}
		View winStrip = room.findViewById(R.id.giftwin_marquee);
		// Hiding the strip first means VISIBLE afterwards can only come from the fifth clover's
		// win.
		winStrip.setVisibility(View.GONE);
		send(room, "Lucky", "Clover");
		// The fifth clover wins ten times its price.
		assertTrue(RoomPeer.shows(room.publicChatList, room.getString(R.string.kk_congratulations) + "Dan" + room.getString(R.string.kk_congratulations_get)
				+ "'Clover'10" + room.getString(R.string.kk_times_prize) + room.getString(R.string.kk_get_mon) + "500"
				+ room.getString(R.string.kk_money)));
		// Five clovers cost 5 × 50 = 250, and the tenfold prize is 10 × 50 = 500, so 10000 − 250 +
		// 500 = 10250.
		assertEquals(10000 - 250 + 500, Backend.money(me));
		assertEquals(View.VISIBLE, winStrip.getVisibility());

		// The gift marquee, hidden while the top bar shows, stays away when the bar hides empty.
		View giftStrip = room.findViewById(R.id.gift_marquee);
		// Seven seconds are enough for the top bar to hide itself, which is when a queued marquee
		// would appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(giftStrip.getVisibility() != View.VISIBLE);

		// A big gift goes on it, and waits while the bar shows again (a tap on the video).
		room.findViewById(R.id.surfaceview_layout).performClick();
		giftStrip.setVisibility(View.GONE);
		send(room, "Popular", "Sports car");
		assertTrue(giftStrip.getVisibility() != View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(View.VISIBLE, giftStrip.getVisibility());
	}

	@Test
	public void weeklyStarBadgeShowsTheGiftsTheOwnerLeads() {
		RoomPeer.login("Eva", 1000);
		int roomId = newRoom("Anchor Em");
		ChatRoom room = enter(roomId, null);
		// A new room has no weekly star yet, so the badge starts hidden.
		assertEquals(View.GONE, room.findViewById(R.id.gift_star_view).getVisibility());
		send(room, "Popular", "Rose");
		// The room is left and entered again so that the badge is read at entry, after the Rose
		// has been counted.
		leave();

		room = enter(roomId, null);
		final View badge = room.findViewById(R.id.gift_star_view);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		}));
		badge.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(room.getString(R.string.kk_constration_to_giftstar, "Anchor Em"),
				((TextView) dialog.findViewById(R.id.contr_txt)).getText().toString());
		// One gift is shown, the Rose, which is the only gift the owner leads.
		assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.gift_layout)).getChildCount());
		assertEquals("http://www.live-cdn.example/gift/effect/1.png", GiftManager.getInstance().getEffectUrl(1));
	}

	@Test
	public void luckyStarFillsUpAndItsGiftIsRobbed() {
		int me = RoomPeer.login("Fay", 1000);
		final ChatRoom room = enter(newRoom("Anchor Flo"), null);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return room.luckyStarAdapter.getCount() == 1;
			}
		}));
		// The row reads 0/3: none of the three Lucky stars that fill it have been sent yet.
		assertEquals("Lucky star    0/3", text(room.luckyStarAdapter.getView(0, null, room.luckyStarListView)));
		final View window = room.findViewById(R.id.luckystar_giftlayout);
		assertEquals(View.GONE, window.getVisibility());

		for (int i = 0; i < 3; i++) {
			// Three sends fill it to 3/3, which brings up the rob window.
			send(room, "Lucky", "Lucky star");
		}
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return window.getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("Lucky star", ((TextView) window.findViewById(R.id.title)).getText().toString());
		// next_btn robs the gift. The window then closes, and the system line names the winner.
		window.findViewById(R.id.next_btn).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return window.getVisibility() == View.GONE;
			}
		}));
		assertTrue(RoomPeer.shows(room.publicChatList, "【" + room.getString(R.string.kk_news_luckystar_sysmsg) + "】"
				+ room.getString(R.string.kk_congratulations) + "Fay" + room.getString(R.string.kk_get_mon2)
				+ room.getString(R.string.kk_get_luckystar_gift) + "Lucky star!"));

		// The robbed gift is in the bag, and sent from there it costs no coins.
		View panel = openGiftPanel(room);
		find(panel, "Bag").performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return find(panel, "Lucky star") != null;
			}
		}));
		find(panel, "Lucky star").performClick();
		panel.findViewById(R.id.send_gift_btn).performClick();
		final String sent = room.getString(R.string.kk_me) + " " + room.getString(R.string.kk_send_to) + " Anchor Flo 1 Lucky star";
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Four lines: three from the sends above, plus this one from the bag.
				return java.util.Collections.frequency(RoomPeer.lines(room.publicChatList), sent) == 4;
			}
		}));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return !room.getRoomPopupLayer().isShowing();
			}
		}));
		// Only the three bought stars cost coins: 1000 − 3 × 100 = 700. The bag send costs
		// nothing.
		assertEquals(700, Backend.money(me));
	}

	@Test
	public void rechargeActivityOpensItsPage() throws Exception {
		int me = RoomPeer.login("Gus", 0);
		int roomId = newRoom("Anchor Gia");
		final ChatRoom room = enter(roomId, null);
		// The arguments are the title, message, button text and page link that the room's dialog
		// shows and opens.
		RoomGifts.startActivity(roomId, "Top-up week", "Double coins", "Join", "http://www.service.example/activity/topup");
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				Dialog d = ChatRoom.getErrorDialog(room);
				return d != null && d.isShowing();
			}
		}));
		Dialog dialog = ChatRoom.getErrorDialog(room);
		assertEquals("Top-up week", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("Double coins", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.next_btn).performClick();
		Intent page = Wait.nextStarted(room);
		assertEquals(RoomActivities.class.getName(), page.getComponent().getClassName());

		// The page gets the user, and answers through the "android" interface.
		RoomActivities screen = Robolectric.buildActivity(RoomActivities.class, page).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		// The page link gets the user id, nickname, token and, as referrerId, the room id, in that
		// order.
		assertEquals("http://www.service.example/activity/topup?userId=" + me + "&nickname=Gus&token="
				+ UserSettings.getInstance().getToken() + "&referrerId=" + roomId, shadowOf(web).getLastLoadedUrl());
		Object android = shadowOf(web).getJavascriptInterface("android");
		// getMethod finds only public methods, and setAccessible lets invoke work even when the
		// interface's class is not public.
		Method purchased = android.getClass().getMethod("onTicketPurchased", int.class);
		purchased.setAccessible(true);
		purchased.invoke(android, 3);
		assertEquals(3, UserSettings.getInstance().getTicketCount());
		// A ticket purchase sets RESULT_OK but leaves the page open. Only complete() finishes it.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertFalse(screen.isFinishing());
		Method complete = android.getClass().getMethod("complete");
		complete.setAccessible(true);
		complete.invoke(android);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void newUserGetsTheRegisterReward() {
		int me = RoomPeer.login("Hal", 0);
		final ChatRoom room = enter(newRoom("Anchor Hu"), new Intent().putExtra("register_get_task_list", 2));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				Dialog d = ChatRoom.getErrorDialog(room);
				return d != null && d.isShowing() && d.findViewById(R.id.register_money) != null;
			}
		}));
		Dialog dialog = ChatRoom.getErrorDialog(room);
		// The dialog shows the register reward of 1000 coins.
		assertEquals(room.getString(R.string.kk_task_get_money_register, 1000),
				((TextView) dialog.findViewById(R.id.register_money)).getText().toString());
		dialog.findViewById(R.id.get_money_bt).performClick();
		assertTrue(!dialog.isShowing());
		// The coins are credited on the backend once the reward is taken.
		assertEquals(1000, Backend.money(me));
	}

	private static String text(View row) {
		// The lucky star adapter's rows are plain TextViews.
		return ((TextView) row).getText().toString();
	}
}
