/*
 * Handles a choice in the avatar source dialog on the name card: it closes the dialog, stops with
 * a toast if there is no SD card, no login token or no network, and otherwise starts either the
 * camera or the gallery flow on the card.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

final class AvatarOptionListener implements DialogInterface.OnClickListener {

	private NameCard card;

	AvatarOptionListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The dialog is dismissed before any check, so it also closes when a check fails and only
		// a toast is shown.
		dialog.dismiss();
		if (!MeshowUtils.isSdCardMounted()) {
			MeshowUtils.showShortToastRes(card, R.string.kk_no_sdcard);
			return;
		} else if (UserSettings.getInstance().getToken() == null) {
			MeshowUtils.showShortToastRes(card, R.string.kk_login_not_yet);
			return;
		} else if (MeshowUtils.getNetworkType(card) == 0) {
			MeshowUtils.showShortToastRes(card, R.string.kk_error_no_network);
			return;
		} else {
			// Item 0 is camera and 1 is gallery.
			switch (which) {
			case 0:
				card.doTakePhoto();
				break;
			case 1:
				card.doPickPhotoFromGallery();
				break;
			}

		}
	}
}
