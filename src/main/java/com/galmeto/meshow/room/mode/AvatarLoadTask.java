/*
 * Downloads one avatar image off the UI thread, then pushes the decoded bitmap into the avatar
 * views of a RoomDynamicPanel. doInBackground hands the arguments to loadAvatar. loadAvatar
 * fetches the URL into a cache file named by ChatUtil.getCacheKey and decodes it. onPostExecute
 * sets the bitmap on the small and large avatar views, stores it on the adapter and updates rows
 * already on screen. A null result leaves every view untouched.
 */
package com.galmeto.meshow.room.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmeto.meshow.util.MeshowUtils;

final class AvatarLoadTask extends AsyncTask {
	private RoomDynamicPanel owner;

	AvatarLoadTask(RoomDynamicPanel owner) {
		this.owner = owner;
	}

	/**
	 * Only the first argument is read. An empty or null URL, a failed download or a decode that
	 * runs out of memory all return null, so the caller gets either a bitmap or null.
	 */
	private static Bitmap loadAvatar(String... arrayOfString) {
		String str = arrayOfString[0];
		if (TextUtils.isEmpty(str))
			return null;
		Bitmap bitmap = null;
		String fpath = ChatUtil.getCacheKey(str);
		// a non-zero result means the download failed
		if (MeshowUtils.downloadFile(str, fpath) == 0) {
			try {
				// OutOfMemoryError is caught so that a too-large image yields null instead of
				// ending the background thread.
				bitmap = BitmapFactory.decodeFile(fpath);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	protected final void onPostExecute(Object data) {
		Bitmap bitmap = (Bitmap)data;
		if (bitmap != null) {
			if (owner.avatarView != null) {
				owner.avatarView.setImageBitmap(bitmap);
			}
			if (owner.largeAvatarView != null) {
				owner.largeAvatarView.setImageBitmap(bitmap);
			}
			if (owner.adapter != null) {
				// Stored on the adapter so that rows inflated after this point are built with the
				// downloaded avatar instead of the default bitmap.
				owner.adapter.currentBitmap = bitmap;
			}
			if (owner.listView != null) {
				int listCount = owner.listView.getChildCount();
				for (int i = 0; i < listCount; i++) {
					// The loop stops at the first child with no tag, so children after it keep
					// their old bitmap; every tag it does reach must be a ChatMessageView or the
					// cast throws.
					if(owner.listView.getChildAt(i)==null || owner.listView.getChildAt(i).getTag()==null)
					{
						break;
					}
					else {
						((ChatMessageView) owner.listView.getChildAt(i).getTag())
								.setBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * The cast needs an argument array whose runtime type is String[]; an Object[] holding strings
	 * would throw ClassCastException.
	 */
	protected final Object doInBackground(Object[] objects) {
		return AvatarLoadTask.loadAvatar((String[]) objects);
	}
}
