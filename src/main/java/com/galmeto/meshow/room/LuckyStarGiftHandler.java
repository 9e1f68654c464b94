package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 ends the lucky-star rob window that setData opened: the layout is hidden.
 */
final class LuckyStarGiftHandler extends Handler {
	private LuckyStarGiftLayout layout;

	LuckyStarGiftHandler(LuckyStarGiftLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			layout.hide();
		}
	}
}
