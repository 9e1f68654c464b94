package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.LivePlayState;

/**
 * A post row, its comment count or its reward count opens the post; the comment count opens it
 * with the comment input focused.
 */
final class DynamicItemClickListener implements View.OnClickListener {
	private UserDynamicNew screen;

	DynamicItemClickListener(UserDynamicNew screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		screen.openDetail((LivePlayState) v.getTag(), v.getId() == R.id.comment);
	}
}
