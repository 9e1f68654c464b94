/*
 * Opens the web screen from a live room. enter builds room 10001 through Wait.room and waits until
 * the room info has loaded. Each test then clicks a room control, takes the intent the room asked
 * for and builds ActionWebview from it. One test follows the guest private-chat hint's link and
 * checks the title, the loaded URL and the page fetched from it. The other logs a user in and
 * expects the lucky draw's web screen to be finishing right after setup.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A web screen, opened from the room, loads the page it is given. */
@RunWith(RobolectricTestRunner.class)
public class ActionWebviewTest {

	/**
	 * Assigned only by enter, which both tests call, so tearDown uses it without a null check.
	 */
	private ActivityController<ChatRoom> controller;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lily's room, which is live. */
	private ChatRoom enter() {
		controller = Wait.room(new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", 10001))
				.setup();
		final ChatRoom room = controller.get();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// A non-null room info from the static accessor marks the room's data as loaded.
				return ChatRoom.getRoomInfo(room) != null;
			}
		}));
		return room;
	}

	@Test
	public void guestsRegisterLinkOpensItsPage() throws Exception {
		ChatRoom room = enter();
		// No user is logged in here, so the private tab's list, the first child of the chat
		// content layout, is expected to carry the guest hint.
		room.findViewById(R.id.room_tab_private).performClick();
		final ListView list = (ListView) ((ViewGroup) room.findViewById(R.id.chat_content_layout)).getChildAt(0);
		final Spanned[] hint = new Spanned[1];
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// Rows are built through the adapter without a convert view and cast to TextView.
				// The loop stops at the first row whose text equals the hint string. The
				// one-element array lets the anonymous class hand the match back, because it can
				// only capture effectively final locals.
				for (int i = 0; i < list.getAdapter().getCount() && hint[0] == null; i++) {
					CharSequence text = ((TextView) list.getAdapter().getView(i, null, list)).getText();
					if (text.toString().equals(list.getContext().getString(R.string.kk_room_guest_private_msg))) {
						hint[0] = (Spanned) text;
					}
				}
				return hint[0] != null;
			}
		}));
		// The first clickable span is clicked directly, as a tap on the link would do, with the
		// list as the view.
		hint[0].getSpans(0, hint[0].length(), ClickableSpan.class)[0].onClick(list);
		ActionWebview screen = Robolectric.buildActivity(ActionWebview.class, Wait.nextStarted(room)).setup().get();
		// The title view is the first child of the layout holding the web view and must read the
		// app name.
		assertEquals(room.getString(R.string.app_name),
				((TextView) ((LinearLayout) screen.webView.getParent()).getChildAt(0)).getText());
		String page = shadowOf(screen.webView).getLastLoadedUrl();
		assertEquals("http://www.liveroom.example/registerFromRoom", page);
		// The URL is actually opened. The start-of-input delimiter returns the whole body as one
		// token, and try-with-resources closes the stream.
		try (Scanner body = new Scanner(new URL(page).openStream(), "UTF-8")) {
			assertTrue(body.useDelimiter("\\A").next().contains("<title>Register</title>"));
		}
	}

	@Test
	public void luckyDrawGivesNoPageAndTheScreenCloses() {
		Backend.addOpenUser("host-web", "Wen");
		assertTrue(Wait.logIn("host-web"));
		ChatRoom room = enter();
		room.findViewById(R.id.room_tab_more).performClick();
		room.findViewById(R.id.chat_content_layout).findViewById(R.id.room_lucky_draw_btn).performClick();
		// A screen that is already finishing right after setup shows that the lucky draw's intent
		// gave it no page to load.
		assertTrue(Robolectric.buildActivity(ActionWebview.class, Wait.nextStarted(room)).setup().get().isFinishing());
	}
}
