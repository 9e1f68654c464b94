/*
 * Checks the room's tab labels, the More tab's rank button, the emoticon toggle and the photo
 * button. setUp starts StandIns, reloads UserSettings from this test's application and logs a user
 * in; open() waits for the room info before any check, and tearDown destroys the activity when one
 * was opened. Photo files are read back through MediaScanner, which is installed before the room
 * opens.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.MediaScanner;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.standin.StandIns;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The room's tabs and the chat bar's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTabsTest {

	private ActivityController<ChatRoom> controller;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// release followed by init2 makes the settings come from this test's application instead
		// of an earlier one.
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		RoomPeer.login("Ann");
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ChatRoom open(int roomId) {
		controller = Wait.room(intent(roomId)).setup();
		final ChatRoom room = controller.get();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		return room;
	}

	private static Intent intent(int roomId) {
		return new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", roomId);
	}

	private static String text(ChatRoom room, int id) {
		return ((TextView) room.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsAreNamedAndMoreHoldsTheRoomsButtons() {
		ChatRoom room = open(10001);
		assertEquals(room.getString(R.string.kk_room_tab_pub_label), text(room, R.id.room_tab_pub));
		assertEquals(room.getString(R.string.kk_room_tab_private_label), text(room, R.id.room_tab_private_txt));
		assertEquals(room.getString(R.string.kk_room_tab_more_label), text(room, R.id.room_tab_more));

		room.findViewById(R.id.room_tab_more).performClick();
		// The rank button is looked up inside chat_content_layout, where tapping More puts the
		// room's buttons.
		View rank = room.findViewById(R.id.chat_content_layout).findViewById(R.id.room_rank_btn);
		assertEquals(room.getString(R.string.kk_room_rank_btn), ((TextView) rank).getText().toString());
		rank.performClick();
		// The rank button starts RoomRankList.
		assertEquals(RoomRankList.class.getName(), Wait.nextStarted(room).getComponent().getClassName());

		// Another room through a new intent starts its viewer count again.
		controller.newIntent(intent(10003));
		// The viewer tab reads 0 right after the new intent.
		assertEquals(room.getString(R.string.kk_room_tab_viewer, "0"), room.viewerTab.getText().toString());
	}

	@Test
	public void emoticonButtonShowsAndHidesThePanel() {
		ChatRoom room = open(10001);
		TextView emotion = (TextView) room.findViewById(R.id.emotion_btn);
		assertEquals(room.getString(R.string.kk_room_emotion_btn_label), emotion.getText().toString());
		emotion.performClick();
		// The first tap shows the panel; the second hides it as GONE, not INVISIBLE.
		assertEquals(View.VISIBLE, room.findViewById(R.id.emo_view).getVisibility());
		emotion.performClick();
		assertEquals(View.GONE, room.findViewById(R.id.emo_view).getVisibility());
	}

	@Test
	public void photosTakenOnOneDayGetFilesOfTheirOwnInTheCameraFolder() throws Exception {
		MediaScanner.install();
		ChatRoom room = open(10001);
		// Kept so that finally restores the default locale for the tests that follow, even when an
		// assert fails.
		Locale locale = Locale.getDefault();
		// A locale whose dates hold slashes.
		Locale.setDefault(Locale.JAPAN);
		try {
			File first = takePhoto(room);
			// A second later, on the same day.
			Thread.sleep(1000);
			File second = takePhoto(room);
			// Both files lie in DCIM/Camera on external storage and differ, so the file name must
			// tell apart two photos taken one second apart on the same day.
			assertEquals(new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera"), first.getParentFile());
			assertEquals(first.getParentFile(), second.getParentFile());
			// Two different files are required, so the second photo must not reuse the first one's
			// name.
			assertFalse(first.equals(second));
		} finally {
			Locale.setDefault(locale);
		}
	}

	private static File takePhoto(ChatRoom room) {
		// The button starts an image-capture intent; MediaScanner.output returns the file taken
		// from that intent.
		room.findViewById(R.id.take_photo_view).performClick();
		Intent capture = Wait.nextStarted(room);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		return MediaScanner.output(capture);
	}
}
