package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.data.GiftRankItem;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.room.poplayout.RankTypePopup;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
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

import java.util.ArrayList;

/** The rank screen the host opens, its rank types and the name card of a row. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	private ActivityController<RankActivity> controller;
	private int lily;
	private int ann;
	private int bob;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		lily = Backend.addUser(null, null, "Lily", null);
		ann = Backend.addUser(null, null, "Ann", null);
		bob = Backend.addUser(null, null, "Bob", null);
		int kim = Backend.addUser(null, null, "Kim", null);
		// Bob gives Lily 10 roses (100 coins each) and Ann 5 kisses; Kim gives Ann a car.
		Backend.giftGiven(lily, bob, lily, 1, "Rose", 10, 1000);
		Backend.giftGiven(ann, bob, ann, 2, "Kiss", 5, 50);
		Backend.giftGiven(ann, kim, ann, 3, "Car", 1, 5000);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowName(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getText().toString().trim();
	}

	/** A gift star row: the gift's name and the count. */
	private static String giftRow(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText();
	}

	private static void selectType(RankActivity rank, int position) {
		rank.findViewById(R.id.kk_click_text).performClick();
		ListView types = (ListView) ((RankTypePopup) RankActivity.getPopupManager(rank).content).createView();
		types.performItemClick(null, position, position);
	}

	private static void waitForRows(final ListView list, final int count) {
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == count;
			}
		}));
	}

	@Test
	public void starsThenRichUsersAndARowOpensTheUsersCard() {
		controller = Robolectric.buildActivity(RankActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)).setup();
		RankActivity rank = controller.get();
		assertEquals("Today", ((TextView) rank.findViewById(R.id.today_text)).getText().toString());
		assertEquals("All", ((TextView) rank.findViewById(R.id.all_text)).getText().toString());
		// The stars of today, by the coins their gifts are worth.
		waitForRows(rank.rankList, 2);
		assertEquals("Ann", rowName(rank.rankList, 0));
		assertEquals("Lily", rowName(rank.rankList, 1));

		// Weekly rank: the users who gave most.
		selectType(rank, 1);
		waitForRows(rank.rankList, 2);
		assertEquals("Kim", rowName(rank.rankList, 0));
		assertEquals("Bob", rowName(rank.rankList, 1));

		View row = rank.rankList.getAdapter().getView(1, null, rank.rankList);
		row.findViewById(R.id.item_bg).performClick();
		Intent card = Wait.nextStarted(rank);
		assertEquals(NameCard.class.getName(), card.getComponent().getClassName());
		assertEquals(bob, card.getIntExtra("userid", -1));
	}

	@Test
	public void giftStarListsShowEachGiftsBestThisWeek() {
		controller = Robolectric.buildActivity(RankActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)).setup();
		RankActivity rank = controller.get();
		waitForRows(rank.rankList, 2);
		// A late star reply stays off the rank list.
		lateThisWeekStars();
		assertEquals(View.VISIBLE, rank.rankList.getVisibility());
		assertEquals(View.GONE, rank.giftList.getVisibility());
		// Star rank: per gift, the most any user received this week.
		selectType(rank, 2);
		assertEquals("This week", ((TextView) rank.findViewById(R.id.now_week_star)).getText().toString());
		waitForRows(rank.giftList, 3);
		assertEquals("Rose x10", giftRow(rank.giftList, 0));
		assertEquals("Kiss x5", giftRow(rank.giftList, 1));
		assertEquals("Car x1", giftRow(rank.giftList, 2));

		// Last week had no gifts, and a late reply for this week stays off it.
		rank.findViewById(R.id.pre_week_star).performClick();
		waitForRows(rank.giftList, 0);
		lateThisWeekStars();
		assertEquals(0, rank.giftList.getAdapter().getCount());
	}

	/** A star reply for this week that comes late, as HttpTaskManager posts it. */
	private static void lateThisWeekStars() {
		GiftRankItem rose = new GiftRankItem();
		rose.name = "Rose";
		rose.count = 10;
		ArrayList<GiftRankItem> stars = new ArrayList<GiftRankItem>();
		stars.add(rose);
		EventBus.getInstance().post(new Message2(10002009, 0, 0, "2", null, stars));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
