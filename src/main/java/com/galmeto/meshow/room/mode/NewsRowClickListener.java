package com.galmeto.meshow.room.mode;

import android.view.View;

/**
 * A tap on a news row opens the item's detail screen.
 */
final class NewsRowClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		Object holder = view.getTag();
		if (holder instanceof ImageMessageHolder) {
			((ImageMessageHolder) holder).openDetail(false);
		} else if (holder instanceof RoomVoiceHolder) {
			((RoomVoiceHolder) holder).openDetail(false);
		} else if (holder instanceof MediaMessageHolder) {
			((MediaMessageHolder) holder).openDetail(false);
		}
	}
}
