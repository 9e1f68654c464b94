/*
 * Exercises the photo strip on the logged-in user's own card. openCard builds the card with the
 * room's extras and waits for its profile. addPhoto and takePhoto tap the strip's last tile,
 * choose gallery or camera in the chooser and answer the resulting intent as a picker or camera
 * would. Tests then compare the strip's child count, the bytes the upload host keeps, the
 * backend's photo count and the upload dialog. The one controller field is overwritten by each
 * openCard, so a test destroys the old card before reopening.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.MediaScanner;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;
import com.galmeto.standin.UploadHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a photo to the own name card through the file host, and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class NameCardPhotoTest {

	private ActivityController<NameCard> controller;
	private int me;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		// Every test opens the card of me, so the strip of its own card ends with the add tile
		// that addPhoto and takePhoto tap.
		me = Backend.addOpenUser("host-photo", "Mia");
		assertTrue(Wait.logIn("host-photo"));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With the extras that ChatRoom.openNameCard gives it. */
	private NameCard openCard(int userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCard.class).putExtra("isRoomIn", true)
				.putExtra("userid", userId);
		controller = Robolectric.buildActivity(NameCard.class, intent).setup();
		final NameCard card = controller.get();
		// Waiting for userInfo means later reads of the card see the loaded profile.
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return card.userInfo != null;
			}
		}));
		return card;
	}

	private static ViewGroup strip(NameCard card) {
		// The strip is the first child of the photo scroller. With no photos it holds only the add
		// tile, so its child count is 1.
		return (ViewGroup) card.photoScroller.getChildAt(0);
	}

	private static File picture(byte[] bytes) throws Exception {
		// The file name is always the same, so each call overwrites the previous picture.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	/** True while one of the app's HTTP posts (the upload's steps among them) still runs. */
	private static boolean posting() {
		// Every live thread's stack is scanned for a frame of that class. The scan is a snapshot,
		// so it can return false just before another post begins.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if ("com.a.a.api.PostRunnable".equals(frame.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the add tile, picks "gallery" and returns the file as the picker would. */
	private static void addPhoto(NameCard card, File file) {
		// The add tile is always the strip's last child, so it is found however many photos come
		// before it. Chooser item 1 must yield a GET_CONTENT intent, and the file URI sent back as
		// its result starts the upload.
		View addTile = strip(card).getChildAt(strip(card).getChildCount() - 1).findViewById(R.id.photo_img);
		addTile.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(1);
		Intent pick = Wait.nextStarted(card);
		assertEquals("android.intent.action.GET_CONTENT", pick.getAction());
		shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void ownPhotoIsUploadedShownAndDeleted() throws Exception {
		final NameCard card = openCard(me);
		assertEquals(1, strip(card).getChildCount());
		// These twelve bytes must later come back unchanged from the upload host under the photo's
		// URL.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0 };
		addPhoto(card, picture(bytes));
		// The dialog is up as soon as the result is received. It closes once the photo lands in
		// front of the add tile and the strip holds two children.
		assertTrue(card.uploadDialog.isShowing());
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return strip(card).getChildCount() == 2;
			}
		}));
		assertFalse(card.uploadDialog.isShowing());
		// The new photo is child 0, ahead of the add tile. Its frame's tag is the PhotoInfo whose
		// URL the upload host stored.
		PhotoInfo photo = (PhotoInfo) strip(card).getChildAt(0).findViewById(R.id.photoFrame).getTag();
		assertTrue(photo.getUrl().startsWith("http://"));
		assertArrayEquals(bytes, UploadHost.file(photo.getUrl()));

		// Opened again, the card lists the photo from the server.
		controller.pause().stop().destroy();
		final NameCard again = openCard(me);
		assertEquals(1, again.userInfo.getBlockedUsers().size());
		View frame = strip(again).getChildAt(0).findViewById(R.id.photoFrame);
		assertEquals(photo, frame.getTag());

		// Long-press, "delete": the server drops it and the strip keeps only the add tile.
		frame.performLongClick();
		// Waiting for the success toast means the strip and host checks run after the delete has
		// finished.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Wait.forToast(again.getString(R.string.kk_delete_photo_success));
		assertEquals(1, strip(again).getChildCount());
		assertEquals(null, UploadHost.file(photo.getUrl()));
	}

	/** Taps the add tile and picks "camera"; the capture intent. */
	private static Intent takePhoto(NameCard card) {
		// Chooser item 0 is the camera choice, where addPhoto uses item 1 for gallery.
		strip(card).getChildAt(strip(card).getChildCount() - 1).findViewById(R.id.photo_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = Wait.nextStarted(card);
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		return capture;
	}

	@Test
	public void cameraPhotosOfOneDayAreSavedApartAndUploaded() throws Exception {
		// After install, MediaScanner.output gives the file a capture intent points at, and the
		// test writes the camera's bytes there.
		MediaScanner.install();
		final NameCard card = openCard(me);
		// The default locale is changed only around the captures and restored in finally, so other
		// tests keep their own.
		Locale locale = Locale.getDefault();
		// A locale whose dates hold slashes.
		Locale.setDefault(Locale.JAPAN);
		try {
			Intent capture = takePhoto(card);
			FileOutputStream out = new FileOutputStream(MediaScanner.output(capture));
			out.write(new byte[] { 1, 2, 3 });
			out.close();
			// The capture result carries no data intent, so the card must upload from the output
			// file itself; the strip then holds two children.
			shadowOf(card).receiveResult(capture, Activity.RESULT_OK, null);
			assertTrue(Wait.until(new Wait.Condition() {
				public boolean holds() {
					return strip(card).getChildCount() == 2;
				}
			}));
			// A second later, on the same day.
			Thread.sleep(1000);
			// The two captures, one second apart on the same day, must name different output
			// files.
			assertFalse(MediaScanner.output(capture).equals(MediaScanner.output(takePhoto(card))));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void failedOrCancelledUploadAddsNothing() throws Exception {
		final NameCard card = openCard(me);
		File file = picture(new byte[] { 1, 2, 3 });
		// No host answers: the dialog ends with a toast.
		StandIns.stop();
		try {
			addPhoto(card, file);
			Wait.forToast(card.getString(R.string.kk_upload_failed));
		} finally {
			StandIns.start();
		}
		assertFalse(card.uploadDialog.isShowing());
		assertEquals(1, strip(card).getChildCount());

		// Cancelled: the server may still take the file, but the card adds nothing.
		addPhoto(card, file);
		// The dialog is cancelled right after the result, so the upload may still reach the
		// server. The wait requires the backend to hold one photo and no post to be running, and
		// idling the looper delivers queued callbacks before the strip is checked.
		card.uploadDialog.cancel();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return Backend.photoCount(me) == 1 && !posting();
			}
		}));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, strip(card).getChildCount());
	}
}
