package com.galmeto.meshow.room;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the song and adventure lists: closes the screen.
 */
final class ListBackClickListener implements View.OnClickListener {
	private Activity activity;

	ListBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
