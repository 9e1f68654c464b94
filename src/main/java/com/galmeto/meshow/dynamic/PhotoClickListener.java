/*
 * Builds a one-item PhotoInfo list from the post's logo URL and opens PhotoViewer on it. A null or
 * empty URL does nothing.
 */
package com.galmeto.meshow.dynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.imageviewer.PhotoViewer;

import java.util.ArrayList;

/**
 * The post's picture opens the photo viewer on that one picture.
 */
final class PhotoClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	PhotoClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String url = activity.userDynamic.getLogoUrl();
		if (TextUtils.isEmpty(url))
			return;
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		photos.add(new PhotoInfo(url));
		Intent intent = new Intent(activity, PhotoViewer.class);
		// viewStart 0 points the viewer at the only entry in the list.
		intent.putExtra("photos", photos);
		intent.putExtra("viewStart", 0);
		activity.startActivity(intent);
	}
}
