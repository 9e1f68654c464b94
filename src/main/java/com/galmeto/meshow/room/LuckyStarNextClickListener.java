package com.galmeto.meshow.room;

import android.view.View;

/**
 * Default listener of the lucky-star button until the room sets its rob listener: it closes the
 * layout.
 */
final class LuckyStarNextClickListener implements View.OnClickListener {
	private LuckyStarGiftLayout layout;

	LuckyStarNextClickListener(LuckyStarGiftLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.hide();
	}
}
