package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.meshow.util.MeshowUtils;

/**
 * A tap on the post closes the keyboard and the emoticon panel and brings back the plain input.
 */
final class ItemClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	ItemClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.closeInput();
	}
}
