/*
 * Lets the card's owner long-press a photo view to choose between viewing and deleting that photo.
 * The choice is handled by a PhotoOperationListener.
 */
package com.galmeto.meshow.main;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.PhotoInfo;

final class PhotoLongClickListener implements View.OnLongClickListener {
	/**
	 * Package-visible so that PhotoOperationListener can reach the card through this listener.
	 */
	final NameCard card;

	PhotoLongClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final boolean onLongClick(final View view) {
		// Every early exit returns true, which consumes the long click without showing anything;
		// the path that shows the dialog returns false.
		if (!card.isSelf) {
			return true;
		}

		if (view.getTag() == null) {
			return true;
		}

		final PhotoInfo photoInfo = (PhotoInfo) view.getTag();
		// The position is the photo's index in the list returned by getBlockedUsers(); a photo not
		// found there gives -1, and the method stops.
		final int pos = card.userInfo.getBlockedUsers().indexOf(photoInfo);
		if (pos < 0) {
			return true;
		}

		final ContextThemeWrapper context1 = new ContextThemeWrapper(card, android.R.style.Theme_Light);
		final AlertDialog.Builder builder1 = new AlertDialog.Builder(context1);
		builder1.setTitle(R.string.kk_photo_operation);
		final String[] ops = new String[2];
		ops[0] = card.getString(R.string.kk_photo_operation_view);
		ops[1] = card.getString(R.string.kk_photo_operation_delete);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context1,
				android.R.layout.simple_list_item_1, ops);
		// Passing -1 as the checked item leaves no row preselected; the position and photo found
		// above travel with the listener.
		builder1.setSingleChoiceItems(adapter, -1, new PhotoOperationListener(this, pos, photoInfo));
		final AlertDialog alert = builder1.create();
		alert.show();
		return false;
	}

}
