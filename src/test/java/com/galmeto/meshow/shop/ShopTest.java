package com.galmeto.meshow.shop;

import static com.galmeto.meshow.Wait.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.data.PropItem;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.UserCars;
import com.galmeto.meshow.room.ChatRoom;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

/** The shop from the room, VIP and cars bought with coins, my cars, payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private static final int PARKING_ROOM = 10400;

	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	private int me;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		UserSettings.getInstance().logout();
		UserSettings.getInstance().setVipType(0);
		UserSettings.getInstance().setFirstPayState(0);
		VipShop.highlightPriceList = null;
		VipShop.normalPriceList = null;
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
		RoomServer.closeRoom(PARKING_ROOM);
	}

	private void logIn(long coins) {
		me = Backend.addOpenUser("host-shopper", "Max");
		Backend.setMoney(me, coins);
		assertTrue(Wait.logIn("host-shopper"));
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		return start(Robolectric.buildActivity(type, intent));
	}

	private <T extends Activity> T start(ActivityController<T> c) {
		controllers.add(c.setup());
		return c.get();
	}

	/** Room 10003 lets only VIPs in: its "Buy VIP" opens the shop. */
	private Shop shopFromVipRoom() {
		ChatRoom room = start(Wait.room(
				new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", 10003)));
		dialogSaying(room.getString(R.string.kk_room_force_exit_5)).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Intent intent = Wait.nextStarted(room);
		assertEquals(Shop.class.getName(), intent.getComponent().getClassName());
		return start(Shop.class, intent);
	}

	/** The open tab's Activity, started with the intent the Shop gives it. */
	private <T extends Activity> T openTab(Shop shop, Class<T> type) {
		ShadowTabHost host = Shadow.extract(shop.getTabHost());
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(10003, intent.getIntExtra("PaymentMethods.roomid", 0));
		return start(type, intent);
	}

	private CarShop carShop() {
		Shop shop = shopFromVipRoom();
		shop.findViewById(R.id.tab_buy_car).performClick();
		assertEquals("car", shop.getTabHost().getCurrentTabTag());
		final CarShop cars = openTab(shop, CarShop.class);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return cars.carGrid.getVisibility() == View.VISIBLE;
			}
		}));
		return cars;
	}

	/** Taps Buy on the car of the grid's position and confirms. */
	private static void buy(CarShop cars, int position) {
		GridView grid = cars.carGrid;
		ViewGroup item = (ViewGroup) grid.getAdapter().getView(position, null, grid);
		item.getChildAt(3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void vipBoughtInTheShopOpensTheVipRoom() {
		logIn(5000);
		Shop shop = shopFromVipRoom();
		assertEquals("VIP", ((TextView) shop.findViewById(R.id.tab_buy_vip)).getText().toString());
		assertEquals("Cars", ((TextView) shop.findViewById(R.id.tab_buy_car)).getText().toString());
		VipShop vip = openTab(shop, VipShop.class);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return VipShop.highlightPriceList != null;
			}
		}));
		ViewGroup rows = (ViewGroup) ((ViewGroup) vip.findViewById(android.R.id.content)).getChildAt(0);
		TextView senior = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		assertEquals("Senior VIP", senior.getText().toString());
		senior.performClick();
		ListView prices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pricelist);
		View offer = prices.getAdapter().getView(1, null, prices);
		assertEquals("12 months: ", ((TextView) offer.findViewById(R.id.dura)).getText().toString());
		assertEquals("30000 coins", ((TextView) offer.findViewById(R.id.price)).getText().toString());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.promotion_icon).getVisibility());
		prices.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.forToast(vip.getString(R.string.kk_buy_success));
		assertEquals(100001, UserSettings.getInstance().getVipType());
		assertEquals(2000, Backend.money(me));

		final ChatRoom room = start(Wait.room(
				new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", 10003)));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		// The own card, from the room's "Me" button, lists the VIP among the props.
		room.findViewById(R.id.room_tab_more).performClick();
		room.findViewById(R.id.chat_content_layout).findViewById(R.id.room_personal_card_btn).performClick();
		final GridView props = (GridView) start(NameCard.class, Wait.nextStarted(room)).findViewById(R.id.props_grid);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return props.getAdapter() != null && props.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("Senior VIP", ((PropItem) props.getAdapter().getItem(0)).name);
	}

	@Test
	public void carBoughtInTheShopIsInMyCars() {
		logIn(5000);
		CarShop cars = carShop();
		Car first = (Car) cars.carGrid.getAdapter().getItem(0);
		buy(cars, 0);
		Wait.forToast(cars.getString(R.string.kk_buy_success));
		assertEquals(5000 - first.price, Backend.money(me));

		// Parked in a room's free place, the car's "view cars" opens my cars.
		RoomServer.openRoom(PARKING_ROOM, "Anchor Pia", "Pia sings");
		final ChatRoom room = start(Wait.room(
				new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", PARKING_ROOM)));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		room.findViewById(R.id.surfaceview_layout).performClick();
		View panel = room.getRoomPopupLayer().content.createView();
		panel.findViewById(R.id.tab_park).performClick();
		final View parks = panel.findViewById(R.id.tab_content_3);
		((ViewGroup) parks.findViewById(R.id.btn_layout)).getChildAt(0).performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return "Max".equals(((TextView) ((ViewGroup) parks.findViewById(R.id.name_layout)).getChildAt(0)).getText().toString());
			}
		}));
		((ViewGroup) parks.findViewById(R.id.park_layout)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_cars_btn).performClick();
		Intent intent = Wait.nextStarted(room);
		assertEquals(me, intent.getIntExtra("userId", 0));
		final UserCars mine = start(UserCars.class, intent);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				ViewGroup root = (ViewGroup) ((ViewGroup) mine.findViewById(android.R.id.content)).getChildAt(0);
				return root.getChildCount() == 3;
			}
		}));
		ViewGroup root = (ViewGroup) ((ViewGroup) mine.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("My cars", ((TextView) root.getChildAt(0)).getText().toString());
		assertEquals(first.name, ((TextView) root.getChildAt(2)).getText().toString());
	}

	@Test
	public void tooFewCoinsOfferRechargeWhichStaysUnpaid() {
		logIn(100);
		CarShop cars = carShop();
		buy(cars, 0);
		// Never paid: the first-payment offer, whose button opens the payment for the room.
		AlertDialog offer = dialogSaying(cars.getString(R.string.kk_first_payment_info,
				UserSettings.getInstance().getFirstFillMoney()));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent pay = Wait.nextStarted(cars);
		assertEquals(PaymentMethods.class.getName(), pay.getComponent().getClassName());
		assertEquals(10003, pay.getIntExtra("PaymentMethods.roomid", 0));

		PaymentMethods payment = start(PaymentMethods.class, pay);
		((TextView) payment.findViewById(R.id.payment_amount)).setText("50");
		payment.findViewById(R.id.payment_pay_btn).performClick();
		assertEquals(payment.getString(R.string.kk_payment_unpaid, 50),
				((TextView) payment.findViewById(R.id.payment_state)).getText().toString());
		Wait.forToast(payment.getString(R.string.kk_pay_failed));
		assertEquals(100, Backend.money(me));

		// Once the offer has been made: the plain not-enough dialog, whose button also recharges.
		UserSettings.getInstance().setFirstPayState(1);
		buy(cars, 0);
		dialogSaying(cars.getString(R.string.kk_not_enough_money)).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		assertEquals(PaymentMethods.class.getName(), Wait.nextStarted(cars).getComponent().getClassName());
	}

	@Test
	public void aLoginTheServerNoLongerKnowsIsToldOnBuying() {
		logIn(5000);
		CarShop cars = carShop();
		Backend.reset();
		buy(cars, 0);
		dialogSaying(cars.getString(R.string.kk_error_http_invalid_token));
	}
}
