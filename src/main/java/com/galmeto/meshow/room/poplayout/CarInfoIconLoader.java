/*
 * Fetches a car icon off the main thread and fades it into an ImageView. The first string given to
 * execute is the icon key, and doInBackground hands it to loadBitmap. loadBitmap decodes a file
 * cached under AppConfig.cachePath, downloading it first if the file is absent. onPostExecute runs
 * on the UI thread and shows the bitmap through a transition from transparent. The owning
 * GrabParkClickListener is kept only to reach popLayout's context for resources.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;

/**
 * load car icon from network
 *
 */
final  class CarInfoIconLoader extends AsyncTask{

	private ImageView imageView;
	CarInfoIconLoader(GrabParkClickListener outInstance,ImageView icon){
		this.owner = outInstance;
		this.imageView = icon;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap((String[])params);
	}
	
	private static Bitmap loadBitmap(String... thumbnailUrls){
		// A null or empty first string yields null, so onPostExecute leaves the view unchanged.
		if(TextUtils.isEmpty(thumbnailUrls[0])){
			return null;
		}
		
		// The file name is the key's hashCode, so a key hashing to -42 is always read from
		// cachePath + "-42".
		String path = AppConfig.cachePath+thumbnailUrls[0].hashCode();
		File f = new File(path);
		// res stays 0 when the file already exists, so a cached file is decoded without a
		// download; only a nonzero downloadFile result skips decoding.
		int res = 0;
		if (!f.exists()) {
			res = MeshowUtils.downloadFile(thumbnailUrls[0], path);
		}
		Bitmap bmp = null;
		if (res == 0) {
			try {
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
		if(bmp!= null){
			TransitionDrawable drawable = new TransitionDrawable(
					new Drawable[] {
							new ColorDrawable(android.graphics.Color.TRANSPARENT),
							new BitmapDrawable(owner.popLayout.context.getResources(), bmp) }
					);
			imageView.setImageDrawable(drawable);
			// Fades from transparent to the icon over 200 ms.
			drawable.startTransition(200);
		}
	}

	private GrabParkClickListener owner;
	
}
