package com.galmeto.meshow.util.image;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.meshow.util.MeshowUtils;

/**
 * Loads pictures from http URLs (or local paths): downloads each into the cache folder once,
 * then decodes it scaled down to about the target size (a square of size, or width x height;
 * 0 keeps the full size).
 */
public class BitmapLoader extends AsyncImageLoader {

	public BitmapLoader(Context context, int size) {
		super(context, size, size);
	}

	public BitmapLoader(Context context, int width, int height) {
		super(context, width, height);
	}

	@Override
	protected Bitmap processBitmap(String url) {
		String path;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			File file = getImageCache().getFile(url);
			if (file == null) {
				return null;
			}
			path = file.getAbsolutePath();
			if (!file.exists() && MeshowUtils.downloadFile(url, path) != 0) {
				return null;
			}
		} else {
			path = url;
		}
		if (!new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (imageWidth > 0 && imageHeight > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = MeshowUtils.calculateInSampleSize(options, imageWidth, imageHeight);
				options.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
