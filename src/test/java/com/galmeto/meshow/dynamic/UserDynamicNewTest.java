package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;
import com.galmeto.standin.UploadHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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

/** A user's posts from the name card: list, more, open, delete, publish a picture. */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicNewTest {

	/**
	 * Controllers of the activities the helpers built during one test, in start order. It is
	 * static so the static helpers can add to it, and it is cleared in tearDown so nothing carries
	 * into the next test. cardReusedForAnotherUserHidesThePostButton relies on the card being at
	 * index 0.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Each controller goes through pause, stop and destroy in lifecycle order. Idling the main
		// looper afterwards runs callbacks that these steps posted, so they cannot fire during the
		// next test.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		opened.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host user logs in through the open platform; returns the id. */
	static int login(final int id, String openId) {
		// Both the login result and the actor id sit in one assertion, so a failure does not tell
		// which of the two broke.
		assertTrue(Wait.logIn(openId) && UserSettings.getInstance().getActorId() == id);
		return id;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume. Registering the controller
		// makes tearDown responsible for destroying the activity.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The card of the user, as the room opens it. */
	static NameCard card(int userId) {
		// The wait ends as soon as either the latest-post view or the post button is visible, and
		// the result is asserted so a timeout fails the test.
		final NameCard card = start(NameCard.class, new Intent(RuntimeEnvironment.getApplication(), NameCard.class)
				.putExtra("isRoomIn", true).putExtra("userid", userId));
		assertTrue(Wait.until(() -> card.findViewById(R.id.dynamic_view).getVisibility() == View.VISIBLE
				|| card.findViewById(R.id.dynamicbut).getVisibility() == View.VISIBLE));
		return card;
	}

	/** The card's latest post opens the user's posts; waits for rows. */
	static UserDynamicNew postsFromCard(int userId) {
		NameCard card = card(userId);
		card.findViewById(R.id.dynamic_view).performClick();
		// Robolectric only records the intent the click starts, so the posts screen is built from
		// it by hand. The helper then waits until the list has at least one row.
		final UserDynamicNew screen = start(UserDynamicNew.class, Wait.nextStarted(card));
		assertTrue(Wait.until(() -> list(screen).getCount() > 0));
		return screen;
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.dynamic_list);
	}

	/** The texts of the post rows on screen, top down. */
	static List<String> shownPosts(Activity screen) {
		ListView list = list(screen);
		// Idling first lets pending adapter updates and layout land, so the child count reflects
		// the rows on screen now. Rows without a context text view are skipped, so the result can
		// be shorter than getCount.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.context);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void postsListMoreAndOpenOne() {
		// Twenty-five posts is more than one page of 20, so the first load shows 20 rows plus the
		// footer, which makes 21.
		int poster = Backend.addOpenUser("posts-poster", "Mia");
		for (int i = 1; i <= 25; i++) {
			Backend.addPost(poster, "post " + i, 0, null);
		}
		login(Backend.addOpenUser("posts-viewer", "Ben"), "posts-viewer");
		final UserDynamicNew screen = postsFromCard(poster);
		// 20 posts, newest first, and the footer that asks for more.
		assertEquals(21, list(screen).getCount());
		assertEquals("post 25", shownPosts(screen).get(0));

		// Selecting position 20 brings the footer into view and loads the next page. The count
		// then reaches exactly 25, 20 plus the remaining 5, so the footer no longer counts as a
		// row.
		list(screen).setSelection(20);
		assertTrue(Wait.until(() -> list(screen).getCount() == 25));
		list(screen).setSelection(24);
		List<String> shown = shownPosts(screen);
		assertEquals("post 1", shown.get(shown.size() - 1));

		list(screen).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Back at the top, row 0 is post 25. The detail intent carries that post as a serializable
		// LivePlayState under userDynamic.
		list(screen).getChildAt(0).findViewById(R.id.root).performClick();
		Intent detail = Wait.nextStarted(screen);
		assertEquals(MessageDetailedImage.class.getName(), detail.getComponent().getClassName());
		assertEquals("post 25", ((LivePlayState) detail.getSerializableExtra("userDynamic")).getName());
	}

	@Test
	public void ownPostIsDeletedAfterALongPress() {
		// Posts are listed newest first, so drop, which was added second, is row 0.
		int me = login(Backend.addOpenUser("posts-owner", "Zoe"), "posts-owner");
		Backend.addPost(me, "keep", 0, null);
		Backend.addPost(me, "drop", 0, null);
		final UserDynamicNew screen = postsFromCard(me);
		assertEquals("drop", shownPosts(screen).get(0));

		// The long press opens a confirmation dialog. Its ok button removes the row from the list
		// at once, while the backend count is waited for rather than asserted directly.
		list(screen).getChildAt(0).findViewById(R.id.root).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(1, shownPosts(screen).size());
		assertEquals("keep", shownPosts(screen).get(0));
		assertTrue(Wait.until(() -> Backend.postCount(me) == 1));
	}

	@Test
	public void cardReusedForAnotherUserHidesThePostButton() {
		int me = login(Backend.addOpenUser("posts-self", "Eve"), "posts-self");
		int other = Backend.addOpenUser("posts-other", "Ola");
		NameCard card = card(me);
		assertEquals(View.VISIBLE, card.findViewById(R.id.dynamicbut).getVisibility());
		// As the room brings the open card to the front for another user.
		opened.get(0).newIntent(new Intent(card, NameCard.class).putExtra("isRoomIn", true).putExtra("userid", other));
		assertEquals(View.GONE, card.findViewById(R.id.dynamicbut).getVisibility());
	}

	@Test
	public void pictureFromTheOwnCardIsPublished() throws Exception {
		int me = login(Backend.addOpenUser("posts-picture", "Ada"), "posts-picture");
		NameCard card = card(me);
		// The post button opens a chooser, and item 1 leads to a pick intent. Answering it with a
		// file URI makes the card start the posts screen with that file's path under imgpath.
		card.findViewById(R.id.dynamicbut).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(1);
		Intent pick = Wait.nextStarted(card);
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "post.png");
		byte[] bytes = { 1, 2, 3, 4, 5, 6, 7, 8 };
		FileOutputStream out = new FileOutputStream(picture);
		out.write(bytes);
		out.close();
		shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent posts = Wait.nextStarted(card);
		assertEquals(picture.getAbsolutePath(), posts.getStringExtra("imgpath"));

		final UserDynamicNew screen;
		// The backend answers nothing while the test holds its lock: the picture shows while it is sent.
		synchronized (Backend.class) {
			screen = start(UserDynamicNew.class, posts);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.dynamic_picture).getVisibility());
		}
		assertTrue(Wait.until(() -> list(screen).getCount() == 1));
		assertEquals(View.GONE, screen.findViewById(R.id.dynamic_picture).getVisibility());
		// The row's root view carries its post as its tag. The post's host name is the key under
		// which the upload host kept the bytes, so comparing them shows that the eight written
		// bytes arrived unchanged.
		LivePlayState post = (LivePlayState) list(screen).getChildAt(0).findViewById(R.id.root).getTag();
		assertArrayEquals(bytes, UploadHost.file(post.getHostName()));

		// Opened, the post shows its picture.
		list(screen).getChildAt(0).findViewById(R.id.root).performClick();
		// Here the detail intent is built into a real activity, unlike in the first test, so its
		// photo view can be checked.
		MessageDetailedImage detail = start(MessageDetailedImage.class, Wait.nextStarted(screen));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.messagephoto).getVisibility());
	}
}
