/*
 * Fetches a car image for the pager in the background and fades it into an ImageView once decoded.
 * execute receives the image string as its first parameter. loadBitmap decodes the copy cached
 * under AppConfig.cachePath, downloading it first if no file exists. onPostExecute then shows the
 * bitmap on the UI thread. The CarPagerAdapter is used only for its owner's context, which
 * supplies resources for the BitmapDrawable.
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

/**
 * 加载车车图标并淡入显示
 */
final class CarPopImageLoader extends AsyncTask{
	
	private ImageView imageView;
	private CarPagerAdapter adapter;
	
	CarPopImageLoader(CarPagerAdapter adapter, ImageView icon){
		this.adapter = adapter;
		this.imageView = icon;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap((String[])params);
	}
	
	private static Bitmap loadBitmap(String... thumbnailUrls){
		
		// The cached file is named by the string's hashCode, e.g. a hash of 12345 gives cachePath
		// + "12345".
		String path = AppConfig.cachePath+thumbnailUrls[0].hashCode();
		File f = new File(path);
		// A file already on disk keeps res at 0 and is decoded; a download returning nonzero means
		// no bitmap.
		int res = 0;
		if (!f.exists()) {
			res = MeshowUtils.downloadFile(thumbnailUrls[0], path);
		}
		Bitmap bmp = null;
		if (res == 0) {
			try {
				// decodeFile returns null for data it cannot decode, which onPostExecute treats as
				// a failed load.
				bmp = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bmp = (Bitmap) result;
		// A failed load leaves the view as it is.
		if (bmp == null) {
			return;
		}
		TransitionDrawable drawable = new TransitionDrawable(
				new Drawable[] {
						new ColorDrawable(android.graphics.Color.TRANSPARENT),
						new BitmapDrawable(adapter.owner.context.getResources(), bmp) }
				);
		imageView.setImageDrawable(drawable);
		// Fades from transparent to the car image over 200 ms.
		drawable.startTransition(200);
	}

}
