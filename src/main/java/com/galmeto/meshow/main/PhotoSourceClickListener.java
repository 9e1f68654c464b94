package com.galmeto.meshow.main;

import android.content.DialogInterface;

/**
 * Item 0 of the add-photo chooser takes a picture with the camera, item 1 picks one from the
 * gallery.
 */
final class PhotoSourceClickListener implements DialogInterface.OnClickListener {
	private NameCard card;

	PhotoSourceClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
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
