package com.galmeto.meshow.imageviewer;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * The error text of a page whose download failed: downloads the photo again.
 */
final class RetryPhotoClickListener implements View.OnClickListener {
	private PhotoViewer viewer;
	private int index;

	RetryPhotoClickListener(PhotoViewer viewer, int index) {
		this.viewer = viewer;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		v.setOnClickListener(null);
		((TextView) v).setText(R.string.kk_loading);
		viewer.reGetPhoto(index, (TextView) v);
	}
}
