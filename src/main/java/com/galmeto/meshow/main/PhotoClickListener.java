package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.meshow.data.PhotoInfo;

/**
 * A photo frame (tagged with its PhotoInfo) opens the viewer at that photo. The untagged add tile
 * on the own card offers camera or gallery, and the picked image is uploaded as a photo.
 */
final class PhotoClickListener implements View.OnClickListener {
	private NameCard card;

	PhotoClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View view) {
		Object tag = view.getTag();
		if (tag instanceof PhotoInfo) {
			if (card.userInfo == null || card.userInfo.getBlockedUsers() == null)
				return;
			int pos = card.userInfo.getBlockedUsers().indexOf(tag);
			if (pos >= 0)
				card.viewPhoto(pos);
			return;
		}
		if (card.isSelf) {
			card.pickAction = 2;
			card.showAddPhotoDialog();
		}
	}
}
