/*
 * Walks the room screens at phone size through simulated touches and checks the top window's
 * layout each time. open() builds each activity and records it in opened, follow() opens whatever
 * a screen just started, and leave() destroys the newest, while tearDown destroys the rest newest
 * first. checkTop() finds the top window through WindowManagerGlobal, then checkViews() recurses
 * over its views, using placeIn() for window coordinates and hit() with related() to prove that a
 * touch at a view's middle reaches it. tap() and tapName() go through touch(), which asserts the
 * same reach before dispatching the events.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.UserRegister;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * On a phone of 360 by 740 dp, with real text and layout, the screens within a few touches of the
 * start are walked by touch: every control and text on the top window is larger than 0 px, on the
 * screen, and is what a touch at its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// ChatRoom loads the stand-in library "game", which one class loader only may hold: the earlier
// tests' sandbox has it, so in this one the call is left to Robolectric, which skips it.
@Config(qualifiers = "w360dp-h740dp", instrumentedPackages = "com.galmeto.meshow.room.ChatRoom")
public class PhoneScreenWalkTest {

	/**
	 * Controllers in the order their screens were opened; leave() removes the last.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	@After
	public void tearDown() {
		// Newest first, so a screen started by another is destroyed before the one that started
		// it.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screensFromTheStartFitAndTakeTouches() throws Exception {
		// Native graphics set up their JNI class table once; done here on the main thread, the
		// image loaders' threads find it ready.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		StandIns.start();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		// Bob's login only provides his id for the peer below; logout follows, so the app holds no
		// login of its own when the launcher starts.
		int bob = RoomPeer.login("Bob");
		UserSettings.getInstance().logout();
		Backend.addOpenUser("walk-host", "Kim");
		// The launcher gets the room id and user fields as strings and starts ChatRoom, which is
		// then opened from the intent it started.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomLauncher.class).putExtra("roomid", "10001")
				.putExtra("userid", "walk-host").putExtra("usersessionid", "s-walk").putExtra("usernickname", "Kim");
		RoomLauncher launcher = open(RoomLauncher.class, start);
		final ChatRoom room = (ChatRoom) open(ChatRoom.class, Wait.nextStarted(launcher));
		assertTrue(Wait.until(() -> ChatRoom.getRoomInfo(room) != null));
		// Bob's peer enters and speaks, giving the public chat a line with his name in it for the
		// member menu later.
		RoomPeer.enter(10001, bob).say(0, 0, "hello all");
		assertTrue(RoomPeer.shows(room.publicChatList, "Bob: hello all"));
		checkTop("room", R.id.room_gift_btn, R.id.room_back_btn, R.id.room_tab_pub, R.id.room_tab_private,
				R.id.room_tab_viewer, R.id.room_tab_more, R.id.chat_to, R.id.emotion_btn, R.id.chat_edit, R.id.send_btn,
				R.id.room_top_bar_video_audio_layout, R.id.video_mode_layout, R.id.audio_mode_layout);

		tap(room.findViewById(R.id.room_tab_private));
		tap(room.findViewById(R.id.room_tab_viewer));
		checkTop("viewers", R.id.mem_list);
		tap(room.findViewById(R.id.room_tab_more));
		checkTop("more", R.id.room_rank_btn, R.id.room_personal_card_btn, R.id.room_gift_rank_btn,
				R.id.room_choice_song_btn, R.id.room_lucky_draw_btn, R.id.room_adventure_btn);
		tap(room.findViewById(R.id.room_personal_card_btn));
		// The card screen is opened from the intent the room started before its layout is checked.
		follow(room);
		checkTop("own card", R.id.left_bt, R.id.opreation_bt);
		leave();
		// Each of these buttons starts a screen with a left_bt; each screen is checked, then left,
		// before the next button.
		for (int button : new int[] { R.id.room_rank_btn, R.id.room_gift_rank_btn, R.id.room_choice_song_btn,
				R.id.room_adventure_btn }) {
			tap(room.findViewById(button));
			checkTop(follow(room).getClass().getSimpleName(), R.id.left_bt);
			leave();
		}
		tap(room.findViewById(R.id.room_tab_pub));
		tap(room.findViewById(R.id.emotion_btn));
		checkTop("emoticons", R.id.emo_view);
		// The second tap hides the panel again.
		tap(room.findViewById(R.id.emotion_btn));

		tap(room.findViewById(R.id.chat_to));
		checkTop("chat to", R.id.chat_list);
		// chat_to opens a popup in popupLayer; close dismisses it before the next step.
		close(room);

		// Only a row laid out on screen can be tapped, so rowSaying searches the list's children
		// rather than its adapter.
		tapName((TextView) rowSaying((ListView) room.publicChatList.getView(), "Bob: hello all"), "Bob");
		checkTop("member menu", R.id.room_mem_name, R.id.send_gift_btn, R.id.chat_btn, R.id.kick_btn, R.id.shut_up_btn);
		close(room);

		tap(room.findViewById(R.id.room_gift_btn));
		checkTop("gifts", R.id.fill_mon_layout, R.id.gift_num_edit, R.id.send_to_edit, R.id.gift_car_btn, R.id.send_gift_btn);
		// top() is now the gift window, so its number field is found there, not in the room.
		tap(top().findViewById(R.id.gift_num_edit));
		checkTop("gift number", R.id.num_list);
		close(room);

		tap(room.findViewById(R.id.surfaceview_layout));
		checkTop("room info", R.id.tab_info, R.id.tab_seat, R.id.tab_park, R.id.room_car_btn, R.id.room_share_btn,
				R.id.room_report_btn, R.id.room_shop_btn, R.id.room_video_pause_btn);
		// The shop button belongs to the room info window, the top one at this point.
		tap(top().findViewById(R.id.room_shop_btn));
		follow(room);
		checkTop("shop", R.id.tab_buy_vip, R.id.tab_buy_car, R.id.left_bt);
		leave();
		tap(room.findViewById(R.id.surfaceview_layout));
		tap(top().findViewById(R.id.tab_seat));
		checkTop("seats", R.id.btn_layout);
		tap(top().findViewById(R.id.tab_park));
		checkTop("parking", R.id.park_layout);
		close(room);
		tap(room.findViewById(R.id.room_back_btn));
		assertTrue(room.isFinishing());
		// Back finishes the room; leave destroys it and drops it from opened.
		leave();

		// A visitor, with no login, is sent from the chat box to log in, and on to register.
		UserSettings.getInstance().logout();
		final ChatRoom visited = (ChatRoom) open(ChatRoom.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", 10001));
		assertTrue(Wait.until(() -> ChatRoom.getRoomInfo(visited) != null));
		tap(visited.findViewById(R.id.chat_edit));
		// No ids are required here: only the general checks apply to the visitor prompt.
		checkTop("visitor");
		// The button carrying the visitor-login text is looked up in the top window.
		tap(RoomGiftTest.find(top(), visited.getString(R.string.kk_room_visitor_login)));
		UserLogin login = open(UserLogin.class, Wait.nextStarted(visited));
		checkTop("login", R.id.edit_account, R.id.edit_pwd, R.id.login_btn, R.id.register_btn, R.id.login_close_btn);
		tap(login.findViewById(R.id.register_btn));
		open(UserRegister.class, Wait.nextStarted(login));
		checkTop("register", R.id.phone_register, R.id.user_name_register, R.id.edt_input, R.id.next_button);
	}

	/** The last screen opened goes. */
	private void leave() {
		// remove returns the newest controller, which is destroyed at once; idling runs what its
		// destruction posted.
		opened.remove(opened.size() - 1).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void close(ChatRoom room) {
		room.popupLayer.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the given one started. */
	private Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = Wait.nextStarted(from);
		// The class is loaded by the name in the started intent's component, so any screen can be
		// followed.
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// ChatRoom goes through Wait.room; other screens are built straight from their intent.
		ActivityController<T> controller = screen == ChatRoom.class
				? (ActivityController<T>) Wait.room(intent) : Robolectric.buildActivity(screen, intent);
		opened.add(controller.setup());
		// Idling runs the work posted during setup before the screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The windows on the screen, bottom first. */
	@SuppressWarnings("unchecked")
	private static List<View> windows() {
		try {
			// WindowManagerGlobal is hidden API, so its instance's mViews list of window roots is
			// read by reflection.
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			List<View> shown = new ArrayList<View>();
			for (View root : (List<View>) views.get(global.getMethod("getInstance").invoke(null))) {
				// Roots not shown or not laid out (width 0) are left out; the order of mViews is
				// kept.
				if (root.isShown() && root.getWidth() > 0) {
					shown.add(root);
				}
			}
			return shown;
		} catch (ReflectiveOperationException e) {
			// A missing class, field or method fails the test instead of being skipped.
			throw new AssertionError(e);
		}
	}

	private static View top() {
		List<View> shown = windows();
		// The last shown root is the top window.
		return shown.get(shown.size() - 1);
	}

	/**
	 * The top window fits the screen, holds the given views shown, and each control and text on it
	 * is larger than 0 px, inside the screen (or the list that scrolls it) and under no other view.
	 */
	private static void checkTop(String screen, int... ids) {
		View root = top();
		// Sizes are compared in pixels: at density 2, 360 dp gives 720 px, with 1 px allowed for
		// rounding.
		float density = root.getResources().getDisplayMetrics().density;
		assertTrue(screen + " window " + root.getWidth() + "x" + root.getHeight(),
				root.getWidth() <= 360 * density + 1 && root.getHeight() <= 740 * density + 1);
		for (int id : ids) {
			View view = root.findViewById(id);
			assertNotNull(screen + ": " + name(view, id), view);
			assertTrue(screen + ": " + name(view, id) + " is not shown", view.isShown());
		}
		// The walk starts with the whole window as the visible area.
		checkViews(screen, root, root, new Rect(0, 0, root.getWidth(), root.getHeight()));
	}

	private static void checkViews(String screen, View root, View view, Rect area) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A control is anything clickable, any TextView with text or any ImageView with a
		// drawable.
		boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0
				|| view instanceof ImageView && ((ImageView) view).getDrawable() != null;
		Rect place = placeIn(root, view);
		// A group that has children but is not clickable is not checked itself; its children are
		// checked instead.
		if (control && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 && !view.isClickable())) {
			String what = screen + ": " + name(view, view.getId()) + " at " + place.toShortString();
			assertTrue(what + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
			// seen is the part of the view inside area; intersect both tests for overlap and clips
			// it, so the hit test aims at the visible middle.
			Rect seen = new Rect(place);
			assertTrue(what + " is off the screen", seen.intersect(area));
			// Only while area is still the whole window must the view lie fully inside it; inside
			// a scrolling container partly visible is enough.
			if (area.width() == root.getWidth() && area.height() == root.getHeight()) {
				assertTrue(what + " is off the screen " + area.toShortString(), area.contains(place));
			}
			View hit = hit(root, seen.centerX(), seen.centerY());
			// The hit may be a child of the view, such as a label inside a button, or one of its
			// parents, so related checks both ways.
			assertTrue(what + " is under " + name(hit, hit.getId()), related(hit, view));
		}
		if (view instanceof ViewGroup) {
			Rect inner = area;
			// Lists, scroll views and view pagers clip their children, so inside them the area
			// narrows to their own visible place; ViewPager is matched by simple name.
			if (view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView
					|| view.getClass().getSimpleName().equals("ViewPager")) {
				inner = new Rect(place);
				inner.intersect(area);
			}
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				Rect childPlace = placeIn(root, child);
				// Children are skipped only inside such a container, and only when wholly outside
				// it.
				if (inner != area && !Rect.intersects(childPlace, inner)) {
					continue; // scrolled out of its list
				}
				checkViews(screen, root, child, inner);
			}
		}
	}

	private static Rect placeIn(View root, View view) {
		int[] at = new int[2];
		int[] rootAt = new int[2];
		view.getLocationOnScreen(at);
		root.getLocationOnScreen(rootAt);
		// Offsets from the root's screen location give window coordinates: a view at screen (40,
		// 300) in a root at (0, 60) lands at (40, 240).
		int left = at[0] - rootAt[0];
		int top = at[1] - rootAt[1];
		return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
	}

	/** The front-most shown view at the point of the window. */
	private static View hit(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			View root = view.getRootView();
			// Children are tried last first because later children draw on top; views that are not
			// visible or are animating are passed over.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && child.getAnimation() == null
						&& placeIn(root, child).contains(x, y)) {
					// The descent ends at the deepest visible child that contains the point; a
					// group with no such child returns itself.
					return hit(child, x, y);
				}
			}
		}
		return view;
	}

	private static boolean related(View a, View b) {
		// Walks up from a through its parents; a parent that is not a View, as above the root,
		// ends the walk.
		for (View v = a; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == b) {
				return true;
			}
		}
		for (View v = b; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == a) {
				return true;
			}
		}
		return false;
	}

	private static String name(View view, int id) {
		String name = view == null ? "" : view.getClass().getSimpleName();
		try {
			// The resource entry name is added when the id has one; getResourceEntryName throws
			// for an unknown id, leaving only the class name.
			return id == View.NO_ID ? name : name + "#" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return name;
		}
	}

	/** A finger on the middle of the view: the touch reaches it, and what it starts is run. */
	private static void tap(View view) {
		Rect place = placeIn(view.getRootView(), view);
		touch(view, place.centerX(), place.centerY());
	}

	/** A finger on a name in a line of text. */
	private static void tapName(TextView line, String name) {
		int start = line.getText().toString().indexOf(name);
		Rect place = placeIn(line.getRootView(), line);
		// x is the layout position of the name's middle character plus the padding and the line's
		// left edge; y is half of the first line's bottom, so the name must sit on the first line.
		int x = place.left + line.getTotalPaddingLeft()
				+ (int) line.getLayout().getPrimaryHorizontal(start + name.length() / 2);
		// For "Bob: hello all", start is 0 and the middle character's index is 0 + 3 / 2 = 1.
		touch(line, x, place.top + line.getTotalPaddingTop() + line.getLayout().getLineBottom(0) / 2);
	}

	private static void touch(View view, int x, int y) {
		View root = view.getRootView();
		View hit = hit(root, x, y);
		assertTrue(name(view, view.getId()) + " is under " + name(hit, hit.getId()), related(hit, view));
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, make one tap; both events are recycled once
		// dispatched.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(down);
		root.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's row on screen that reads text. */
	private static View rowSaying(ListView list, String text) {
		// Only the list's children are searched, that is the rows currently laid out on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row instanceof TextView && ((TextView) row).getText().toString().equals(text)) {
				return row;
			}
		}
		fail(text + " is not on the screen");
		// fail throws, so this return is never reached.
		return null;
	}
}
