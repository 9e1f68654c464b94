/*
 * Loads a seat avatar in the background, scales it to a 40 dp square and puts it into a
 * RoomSeatAvatar. loadBitmap reuses the file cached under AppConfig.cachePath or downloads it, and
 * returns null if the download or the decode fails. onPostExecute sets the bitmap directly, or
 * with fadeIn cross-fades from the avatar's current drawable over 200 ms.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;

final class RoomSeatAvatarLoader extends AsyncTask {
	private RoomSeatAvatar avatar;
	private boolean fadeIn;
	RoomSeatAvatarLoader(RoomSeatAvatar ava,boolean fadeIn){
		this.avatar = ava;
		this.fadeIn = fadeIn;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap((String[])params);
	}
	
	private static Bitmap loadBitmap(String...url){
		Bitmap bitmap = null;
		String path = AppConfig.cachePath + url[0].hashCode();
		File f = new File(path);
		// res is checked only after a download; any nonzero result returns before decoding.
		int res = -1;
		if (!f.exists()) {
			res = MeshowUtils.downloadFile(url[0], path);
			if (res != 0) {
				return null;
			}
		}
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		// At density 2.0 the avatar is scaled to 80 × 80 px, regardless of its original aspect
		// ratio.
		int w = (int) (40 * AppConfig.density);
		return Bitmap.createScaledBitmap(bitmap, w, w, true);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bmp = (Bitmap) result;
		
		if (bmp != null) {
			if(!fadeIn){
				avatar.setImageBitmap(bmp);
				return;
			}
			// The avatar's current drawable is the first layer, so the old image fades into the
			// new one.
			TransitionDrawable drawable = new TransitionDrawable(
					new Drawable[] { avatar.getDrawable(),
							new BitmapDrawable(avatar.context.getResources(), bmp) });
			avatar.setImageDrawable(drawable);
			drawable.startTransition(200);
		}
	}
	
}
