package com.galmeto.meshow.room;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * Tap on the navigation guide overlay: the guide for the current network type (2G or not) is
 * marked seen and its icon removed, then the gift hint takes the overlay over.
 */
final class NavigationGuideClickListener implements View.OnClickListener {
	private ChatRoom room;
	private ImageView guideIcon;

	NavigationGuideClickListener(ChatRoom room, ImageView guideIcon) {
		this.room = room;
		this.guideIcon = guideIcon;
	}

	@Override
	public void onClick(View v) {
		if (MeshowUtils.is2gNetwork(room)) {
			UserSettings.getInstance().setShowGuide2g(false);
		} else {
			UserSettings.getInstance().setShowGuide3g(false);
		}
		room.giftHitLayout.removeView(guideIcon);
		room.updateGiftHit();
	}
}
