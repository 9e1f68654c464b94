package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * View updates of RoomMemLayout: 1 redraws the list, 1798 shows the first-load progress, 1800 (a
 * refresh or a reply) hides it.
 */
final class MemberListHandler extends Handler {
	private RoomMemLayout layout;

	MemberListHandler(RoomMemLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (layout.adapter != null) {
				layout.adapter.notifyDataSetChanged();
			}
			break;
		case 1798:
			if (layout.loadingProgress != null) {
				layout.loadingProgress.setVisibility(View.VISIBLE);
			}
			break;
		case 1800:
			if (layout.loadingProgress != null) {
				layout.loadingProgress.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
