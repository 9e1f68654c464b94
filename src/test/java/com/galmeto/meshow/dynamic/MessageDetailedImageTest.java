/*
 * Tests MessageDetailedImage, the detail screen of a post, by reusing UserDynamicNewTest: its
 * setUp and tearDown wrap each test, and its static helpers log users in, open a poster's posts
 * from the card, start activities and read the list. openFirstPost clicks the first row, builds
 * the detail screen from the intent the list started, and waits until the post's comments have
 * been delivered before the test acts. Tests then comment, reward through the amount dialog or
 * delete from the more menu, and check the screen, the balance in UserSettings and what Backend
 * holds.
 */
package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.standin.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A post opened from the user's posts: its comments and rewarders, a comment, a reward. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailedImageTest {

	/**
	 * An instance is kept only for its setUp and tearDown; every other helper of that test is
	 * called statically.
	 */
	private final UserDynamicNewTest screens = new UserDynamicNewTest();

	@Before
	public void setUp() throws Exception {
		screens.setUp();
	}

	@After
	public void tearDown() {
		screens.tearDown();
	}

	/** The post of the first row of the poster's posts, opened as the row opens it. */
	private static MessageDetailedImage openFirstPost(int poster) {
		UserDynamicNew posts = UserDynamicNewTest.postsFromCard(poster);
		UserDynamicNewTest.list(posts).getChildAt(0).findViewById(R.id.root).performClick();
		// The condition is created before the screen starts, so it can cover a delivery made
		// during startup.
		Wait.Condition comments = Wait.delivered(10006007);
		MessageDetailedImage detail = UserDynamicNewTest.start(MessageDetailedImage.class, Wait.nextStarted(posts));
		// The post's comments replace the list when they come: a comment is posted after them.
		assertTrue(Wait.until(comments));
		return detail;
	}

	/** The comment rows under the post, top down, scrolled to the last. */
	private static List<String> comments(MessageDetailedImage detail) {
		ListView list = (ListView) detail.findViewById(R.id.commentlist);
		// Selecting the last row scrolls the list so the newest rows are laid out; only laid-out
		// children are read, and children that are not TextViews are skipped.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof TextView) {
				rows.add(((TextView) list.getChildAt(i)).getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void commentAndRewardReachThePost() {
		int poster = Backend.addOpenUser("detail-poster", "Mia");
		Backend.addPost(poster, "sunset", 0, null);
		int me = Backend.addOpenUser("detail-viewer", "Ben");
		// Balance of 500 so the reward can be paid; the balance is checked again afterwards.
		Backend.setMoney(me, 500);
		UserDynamicNewTest.login(me, "detail-viewer");
		final MessageDetailedImage detail = openFirstPost(poster);
		assertEquals("sunset", detail.topItemHolder.content.getText().toString());
		assertEquals(View.GONE, detail.toastView.getVisibility());

		EditText input = (EditText) detail.findViewById(R.id.input_commit);
		input.setText("nice one");
		detail.findViewById(R.id.publication).performClick();
		Wait.forToast(detail.getString(R.string.kk_dynamic_comment_sucess));
		// The new row reads "name: text", with the commenter's name Ben.
		assertTrue(Wait.until(() -> comments(detail).contains("Ben: nice one")));
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, detail.toastView.getVisibility());

		// A reward of 10 (the second amount) shows on the post with its giver.
		detail.topItemHolder.rewardsView.performClick();
		// Item 1 is the second amount in the dialog, 10.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Wait.until(() -> "10".equals(detail.topItemHolder.rewardsNum.getText().toString())
				&& detail.topItemHolder.rewardGuests.getVisibility() == View.VISIBLE));
		// The first guest slot shows the amount given with an "x" before it.
		assertEquals("x10", detail.topItemHolder.guestNums[0].getText().toString());
		assertEquals(400, UserSettings.getInstance().getMoney());

		// Opened again, the post brings its comment and reward from the server.
		final MessageDetailedImage again = openFirstPost(poster);
		assertTrue(Wait.until(() -> comments(again).contains("Ben: nice one")
				&& "10".equals(again.topItemHolder.rewardsNum.getText().toString())));
	}

	@Test
	public void ownPostDeletedInItsDetailLeavesThePosts() {
		// login returns the id it was given, so the user is added and logged in in one step.
		int me = UserDynamicNewTest.login(Backend.addOpenUser("detail-owner", "Zoe"), "detail-owner");
		Backend.addPost(me, "old", 0, null);
		Backend.addPost(me, "regret", 0, null);
		UserDynamicNew posts = UserDynamicNewTest.postsFromCard(me);
		// Row 0 is the newest post, "regret", since "old" is what remains after the delete.
		UserDynamicNewTest.list(posts).getChildAt(0).findViewById(R.id.root).performClick();
		Intent opened = Wait.nextStarted(posts);
		MessageDetailedImage detail = UserDynamicNewTest.start(MessageDetailedImage.class, opened);

		detail.findViewById(R.id.right_bt).performClick();
		((OperationMenuView) detail.morePopup.content).createView().findViewById(R.id.rootfirst).performClick();
		Wait.forToast(detail.getString(R.string.kk_news_delete_success));
		assertTrue(detail.isFinishing());
		// The detail's result goes back to the posts list, which drops the deleted row.
		shadowOf(posts).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(Arrays.asList("old"), UserDynamicNewTest.shownPosts(posts));
		assertEquals(1, Backend.postCount(me));
	}

	@Test
	public void visitorLogsInFirstAndAShortBalanceSendsNoReward() {
		int poster = Backend.addOpenUser("detail-poster2", "Mia");
		Backend.addPost(poster, "hello", 0, null);
		MessageDetailedImage visitor = openFirstPost(poster);
		// With nobody logged in, publishing a comment sends the visitor to UserLogin.
		visitor.findViewById(R.id.publication).performClick();
		assertEquals(UserLogin.class.getName(), Wait.nextStarted(visitor).getComponent().getClassName());

		UserDynamicNewTest.login(Backend.addOpenUser("detail-poor", "Pat"), "detail-poor");
		MessageDetailedImage detail = openFirstPost(poster);
		detail.topItemHolder.rewardsView.performClick();
		// Item 0 is the first amount; this new user was never given any money.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A host user without a password is asked to bind a phone before topping up.
		AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.kk_account_bind_phone_first), String.valueOf(shadowOf(stop).getMessage()));
		// No reward was made, so the count stays at 0.
		assertEquals("0", detail.topItemHolder.rewardsNum.getText().toString());
	}
}
