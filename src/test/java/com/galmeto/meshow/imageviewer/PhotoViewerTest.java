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
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.standin.StandIns;
import com.galmeto.standin.UploadHost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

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

/** Issue 10, job 6: the photo viewer, as a name card opens it, shows the photos the host serves. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	private ActivityController<PhotoViewer> controller;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As on a device: data that is no picture decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		StandIns.start();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As NameCard.viewPhoto opens it. */
	private PhotoViewer open(int start, String... urls) {
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for (String url : urls) {
			photos.add(new PhotoInfo(url));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewer.class).putExtra("photos", photos)
				.putExtra("viewStart", start);
		controller = Robolectric.buildActivity(PhotoViewer.class, intent).setup();
		return controller.get();
	}

	private static View page(PhotoViewer viewer, int index) {
		return ((ScrollLayout) viewer.findViewById(R.id.photoview_scroll)).getChildAt(index);
	}

	private static void waitForText(final View page, final String text) {
		assertTrue(text, Wait.until(new Wait.Condition() {
			public boolean holds() {
				return text.equals(((TextView) page.findViewById(R.id.err_txt)).getText().toString());
			}
		}));
	}

	@Test
	public void servedPhotoIsShown() {
		Bitmap bitmap = Bitmap.createBitmap(9, 6, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		String first = UploadHost.keep("/picture2/7/viewer-1.png", new byte[] { 1 });
		String second = UploadHost.keep("/picture2/7/viewer-2.png", png.toByteArray());
		PhotoViewer viewer = open(1, first, second);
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
	public void unreadablePhotosShowAnErrorThatRetries() {
		String broken = UploadHost.keep("/picture2/7/broken.png", "not a picture".getBytes());
		String gone = "http://v0.api.upyun.com/" + UploadHost.BUCKET + "/picture2/7/gone.png";
		PhotoViewer viewer = open(0, broken, gone);
		View page = page(viewer, 0);
		waitForText(page, viewer.getString(R.string.kk_photo_decode_failed));
		assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());

		// A tap downloads it again: served as a picture now, it shows.
		Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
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
		viewer = open(1, broken, gone);
		waitForText(page(viewer, 1), viewer.getString(ApiHelper.getErrorMessageRes(3)));
	}
}
