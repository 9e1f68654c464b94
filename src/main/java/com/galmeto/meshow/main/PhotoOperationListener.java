/*
 * Runs the action picked from the photo operation dialog: row 0 opens the photo at its stored
 * position, row 1 deletes the stored photo, and both go through the card held by the owning
 * long-click listener.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

import com.galmeto.meshow.data.PhotoInfo;

final class PhotoOperationListener implements DialogInterface.OnClickListener {
	private PhotoLongClickListener owner;
	/**
	 * The index found by PhotoLongClickListener when the dialog was built; it is not looked up
	 * again here.
	 */
	private int position;
	private PhotoInfo photo;

	PhotoOperationListener(final PhotoLongClickListener photoLongClickListener, final int pos, final PhotoInfo photoInfo) {
		super();
		owner = photoLongClickListener;
		position = pos;
		photo = photoInfo;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			owner.card.viewPhoto(position);
			break;
		case 1:
			owner.card.deletePhoto(photo);
			break;
		}
	}
}
