/*
 * Click handler that removes one image view from the room's gift-hit layout, then calls
 * updateGiftHit. Before that it passes false to the cellular hint flag if the network is a slow
 * mobile one, and otherwise to the wifi hint flag.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

final class RemoveViewClickListener implements View.OnClickListener {

	private ChatRoom room;
	private ImageView view;

	RemoveViewClickListener(ChatRoom room, ImageView view) {
		this.room = room;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (MeshowUtils.isSlowMobileNetwork(room)) {
			UserSettings.getInstance().markCellPlayModeHintSeen(false);
		} else {
			UserSettings.getInstance().markWifiPlayModeHintSeen(false);
		}
		room.giftHitLayout.removeView(view);
		room.updateGiftHit();
	}
}
