package com.galmeto.meshow.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;
import com.galmeto.standin.UploadHost;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** The photo viewer, opened from a photo on a name card, shows the photos the host serves. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	/**
	 * The card behind the current viewer; each open destroys the previous card before building a
	 * new one.
	 */
	private ActivityController<NameCard> card;
	/**
	 * Set either by open or directly by a test; tearDown destroys whichever viewer is current.
	 */
	private ActivityController<PhotoViewer> controller;
	private int owner;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As on a device: data that is no picture decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		// The photos belong to the owner, while the logged-in user is viewer, so every card opened
		// here is another user's card.
		owner = Backend.addOpenUser("viewer-owner", "Pia");
		Backend.addOpenUser("viewer", "Vic");
		assertTrue(Wait.logIn("viewer"));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (card != null) {
			card.destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the owner's card as the room opens it, taps its photo start and opens the viewer that it
	 * asks for; the card stops behind the viewer.
	 */
	private PhotoViewer open(final int start) {
		if (card != null) {
			card.destroy();
		}
		card = Robolectric.buildActivity(NameCard.class, new Intent(RuntimeEnvironment.getApplication(),
				NameCard.class).putExtra("isRoomIn", true).putExtra("userid", owner)).setup();
		// The strip is the first child of the card's photo list. The wait needs more than start
		// tiles so that the tile at index start exists; for example, open(1) waits for at least
		// two.
		final ViewGroup strip = (ViewGroup) ((ViewGroup) card.get().findViewById(R.id.photo_list)).getChildAt(0);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return strip.getChildCount() > start;
			}
		}));
		strip.getChildAt(start).findViewById(R.id.photoFrame).performClick();
		Intent viewer = Wait.nextStarted(card.get());
		// Pausing and stopping the card stands for it going behind the viewer. It stays alive
		// until the next open or tearDown.
		card.pause().stop();
		controller = Robolectric.buildActivity(PhotoViewer.class, viewer).setup();
		return controller.get();
	}

	private static View page(PhotoViewer viewer, int index) {
		// The page index follows the photo's position in the owner's list, which is why open(1) is
		// paired with page(viewer, 1).
		return ((ScrollLayout) viewer.findViewById(R.id.photoview_scroll)).getChildAt(index);
	}

	private static void waitForText(final View page, final String text) {
		// The expected text is also the assertion message, so a timeout names the error that never
		// appeared.
		assertTrue(text, Wait.until(new Wait.Condition() {
			public boolean holds() {
				return text.equals(((TextView) page.findViewById(R.id.err_txt)).getText().toString());
			}
		}));
	}

	@Test
	public void servedPhotoIsShown() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(9, 6, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The first photo holds a single byte and the second a real 9 by 6 PNG. Opening at index 1
		// must show the valid one, and the bitmap width of 9 shows that the served bytes were
		// decoded.
		Backend.addPhoto(owner, UploadHost.keep("/picture2/7/viewer-1.png", new byte[] { 1 }));
		Backend.addPhoto(owner, UploadHost.keep("/picture2/7/viewer-2.png", png.toByteArray()));
		PhotoViewer viewer = open(1);
		final ImageView img = (ImageView) page(viewer, 1).findViewById(R.id.img);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return img.getVisibility() == View.VISIBLE && img.getDrawable() instanceof BitmapDrawable;
			}
		}));
		assertEquals(9, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, viewer.savePhotoView.getVisibility());
	}

	@Test
	public void viewerWithoutPhotosSaysSoAndSurvivesTurning() {
		// Built with no extras, the viewer has no photos and shows the no-photo dialog. recreate
		// then checks that the activity survives a configuration change with that dialog up.
		controller = Robolectric.buildActivity(PhotoViewer.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoViewer.class)).setup();
		Wait.dialogSaying(controller.get().getString(R.string.kk_err_no_photo));
		controller.recreate();
	}

	@Test
	public void unreadablePhotosShowAnErrorThatRetries() throws Exception {
		// The first photo's bytes are plain text, which decodes to null under the setting made in
		// setUp. The second is a URL under the host's domain with nothing kept at that path, so
		// its download fails.
		Backend.addPhoto(owner, UploadHost.keep("/picture2/7/broken.png", "not a picture".getBytes()));
		Backend.addPhoto(owner, UploadHost.DOMAIN + "/picture2/7/gone.png");
		PhotoViewer viewer = open(0);
		View page = page(viewer, 0);
		waitForText(page, viewer.getString(R.string.kk_photo_decode_failed));
		assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());

		// A tap downloads it again: served as a picture now, it shows.
		Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The bytes under the same path are replaced before the tap, so a shown image proves the
		// tap fetched the file again rather than reusing the failed result.
		UploadHost.keep("/picture2/7/broken.png", png.toByteArray());
		page.findViewById(R.id.err_txt).performClick();
		final ImageView img = (ImageView) page.findViewById(R.id.img);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return img.getVisibility() == View.VISIBLE;
			}
		}));

		// A photo the host doesn't have: the download error.
		controller.pause().stop().destroy();
		viewer = open(1);
		waitForText(page(viewer, 1), viewer.getString(ApiHelper.getErrorMessageRes(3)));
	}
}
