package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.meshow.data.LivePlayState;

/**
 * A long press on an own post row asks whether to delete the post.
 */
final class DynamicLongClickListener implements View.OnLongClickListener {
	private UserDynamicNew screen;

	DynamicLongClickListener(UserDynamicNew screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onLongClick(View v) {
		screen.adapter.showDeleteDialog(screen.handler, (LivePlayState) v.getTag());
		return true;
	}
}
