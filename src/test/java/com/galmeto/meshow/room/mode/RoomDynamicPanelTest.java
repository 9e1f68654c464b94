/*
 * Robolectric test of ChatRoom for a room whose owner is off air, where the room lists the owner's
 * posts instead of a live show. setUp clears Backend, opens room 10009 and marks it off air, and
 * logs in Ben with 100 coins. The test adds 22 posts and a vote on the picture post, enters the
 * room, and checks that all rows load with the picture post first. It then checks that a tap opens
 * MessageDetailedImage with that post. tearDown destroys the room and closes 10009 so the next run
 * can reopen it.
 */
package com.galmeto.meshow.room.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.dynamic.MessageDetailedImage;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.standin.Backend;
import com.galmeto.standin.RoomServer;
import com.galmeto.standin.StandIns;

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

/** With no live show the room shows the anchor's posts; a post opens. */
@RunWith(RobolectricTestRunner.class)
public class RoomDynamicPanelTest {

	/** An open room whose owner is off air. */
	private static final int ANCHOR = 10009;

	/**
	 * The room under test, destroyed in tearDown.
	 */
	private ActivityController<ChatRoom> controller;

	/**
	 * Ben's user id; the vote is given from this account.
	 */
	private int me;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// Clearing Backend makes the post count exact: only the 22 posts added by the test exist.
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		RoomServer.openRoom(ANCHOR, "Anchor Kim", "Kim's songs");
		Backend.roomClosed(ANCHOR); // the owner is off air; the room stays open
		me = Backend.addOpenUser("panel-viewer", "Ben");
		Backend.setMoney(me, 100);
		assertTrue(Wait.logIn("panel-viewer"));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Closing the room after the Activity is gone leaves RoomServer free to open 10009 again.
		RoomServer.closeRoom(ANCHOR);
	}

	/** The texts of the news rows on screen, top down. */
	private static List<String> shownNews(ListView list) {
		// Idling lets the list lay out after setSelection; only rows on screen are counted, and
		// rows without a message text, such as the loader row, are skipped.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.dyn_item_message);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void anchorsPostsShowWithoutALiveShowAndOpen() throws Exception {
		// The picture post is added first; its returned id is checked against the opened post
		// later.
		int picture = Backend.addPost(ANCHOR, "my new song", 3, "/picture3/10009/1.png");
		for (int i = 1; i <= 21; i++) {
			Backend.addPost(ANCHOR, "note " + i, 0, null);
		}
		// The 5 given here is what later comes back as the post's getSpeed().
		final HttpTask reward = HttpTaskManager.getInstance().newVoteTask(me, ANCHOR, picture, 5, me, 0);
		// Waits until the vote is handled, so the room reads posts that already include it.
		assertTrue(Wait.until(() -> reward.getState() >= HttpTask.STATE_HANDLED));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", ANCHOR);
		controller = Wait.room(intent).setup();
		final ChatRoom room = controller.get();
		assertTrue(Wait.until(() -> room.findViewById(R.id.dyn_panel_list) != null
				&& ((ListView) room.findViewById(R.id.dyn_panel_list)).getCount() > 0));
		final ListView list = (ListView) room.findViewById(R.id.dyn_panel_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The newest 20 come under a row that loads the older ones; that row is bound as soon as the
		// list shows, so all 22 are in, oldest first, before the list is scrolled.
		assertTrue(Wait.until(() -> list.getCount() == 22));
		list.setSelection(list.getCount() - 1);
		List<String> shown = shownNews(list);
		assertEquals("note 21", shown.get(shown.size() - 1));
		list.setSelection(0);
		assertEquals("my new song", shownNews(list).get(0));

		// The top row, the picture post, is tapped.
		list.getChildAt(0).performClick();
		Intent detail = Wait.nextStarted(room);
		assertEquals(MessageDetailedImage.class.getName(), detail.getComponent().getClassName());
		LivePlayState post = (LivePlayState) detail.getSerializableExtra("userDynamic");
		assertEquals(picture, post.getSourceType());
		assertEquals(5, post.getSpeed());
		ActivityController<MessageDetailedImage> opened = Robolectric.buildActivity(MessageDetailedImage.class, detail).setup();
		assertEquals("Anchor Kim", ((TextView) opened.get().findViewById(R.id.username)).getText().toString());
		// This screen is not held in controller, so it is destroyed here.
		opened.pause().stop().destroy();
	}
}
