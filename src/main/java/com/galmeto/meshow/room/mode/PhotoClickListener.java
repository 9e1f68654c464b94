/*
 * Opens the bound voice post's picture in PhotoViewer as a one-item list holding the full image
 * URL and its thumbnail, both prefixed with the post's path prefix.
 */
package com.galmeto.meshow.room.mode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.imageviewer.PhotoViewer;

import java.util.ArrayList;

final class PhotoClickListener implements View.OnClickListener {
	
	private RoomVoiceHolder owner;
	
	PhotoClickListener(RoomVoiceHolder rvh){
		owner = rvh;
	}

	public final void onClick(View v) {
		// Taps are ignored when no item is bound or the image URL is empty.
		if (owner.voiceItem != null && !TextUtils.isEmpty(owner.voiceItem.getImageUrl())) {
			ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
			PhotoInfo pi = new PhotoInfo();
			pi.setImageUrl(owner.voiceItem.getPathPrefix() + owner.voiceItem.getImageUrl());
			pi.setThumbUrl(owner.voiceItem.getPathPrefix() + owner.voiceItem.getThumbUrl());
			photos.add(pi);
			Intent imageIntent = new Intent(owner.context, PhotoViewer.class);
			imageIntent.putExtra("photos", photos);
			// With a single element in the list, indexOf returns 0.
			imageIntent.putExtra("viewStart", photos.indexOf(pi));
			owner.context.startActivity(imageIntent);
		}
	}
}
