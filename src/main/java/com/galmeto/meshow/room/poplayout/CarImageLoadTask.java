/*
 * Loads a car image off the UI thread and shows it on the UI thread, either directly or with a
 * fade-in. The URL is downloaded at most once into the image cache and then decoded. Images larger
 * than a box a quarter of the screen wide minus 8 dp by 40 dp tall are shrunk to fit. The
 * constructor clears the target view and tags it with this task.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;

final class CarImageLoadTask extends AsyncTask {
	String url;
	private ImageView imageView;
	private boolean fade;
	private RoomInfoPopLayout owner;

	CarImageLoadTask(RoomInfoPopLayout owner, ImageView imageView, boolean fade) {
		this.owner = owner;
		this.imageView = imageView;
		this.fade = fade;
		if (imageView != null) {
			imageView.setImageBitmap(null);
			imageView.setTag(this);
		}
	}

	private Bitmap loadBitmap(String... params) {
		url = params[0];
		if (url == null) return null;
		// The cache file name is the cache path plus the URL's hashCode, so the same URL reuses
		// its file; a nonzero download result counts as failure and yields no image.
		String path = AppConfig.imageCachePath + url.hashCode();
		File file = new File(path);
		if (!file.exists()) {
			int ret = MeshowUtils.downloadFile(url, path);
			if (ret != 0) {
				return null;
			}
		}
		// Example: a 1080 px wide screen at density 3 gives a box of 270 - 24 = 246 px by 120 px.
		float maxW = AppConfig.screenWidth / 4 - 8 * AppConfig.density;
		float maxH = 40 * AppConfig.density;
		Bitmap srcBmp = null;
		try {
			srcBmp = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A decode that returns null or throws ends with no image.
		if (srcBmp == null) return null;
		float srcWidth = srcBmp.getWidth();
		float srcHeight = srcBmp.getHeight();
		// An image already inside the box is returned unscaled, so small images are never
		// enlarged.
		if (srcWidth <= maxW && srcHeight <= maxH) {
			return srcBmp;
		}
		// scale down along the side that limits the fit
		float ratio;
		// Scales by the limiting side: 492x120 in a 246x120 box gives ratio 0.5 and 246x60.
		if (srcWidth / srcHeight > maxW / maxH) {
			ratio = maxW / srcWidth;
			srcWidth = maxW;
			srcHeight = (int) (srcHeight * ratio);

		} else {
			ratio = maxH / srcHeight;
			srcHeight = maxH;
			srcWidth = srcWidth * ratio;
		}
		return Bitmap.createScaledBitmap(srcBmp, (int) srcWidth, (int) srcHeight, true);
	}

	protected final void onPostExecute(Object result) {
		Bitmap res = (Bitmap) result;
		// A null result leaves the view blank, as the constructor cleared it.
		if (res != null) {
			if (!fade) {
				imageView.setImageBitmap(res);
			} else {
				// Fades from a transparent color to the bitmap over 200 ms.
				TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(0), new
						BitmapDrawable(owner.context.getResources(),
									   res)});
				imageView.setImageDrawable(td);
				td.startTransition(200);
			}
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadBitmap((String[]) params);
	}
}
