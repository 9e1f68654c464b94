package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * Cancel of the song price confirmation: only closes the dialog; the song list stays open.
 */
final class CancelSongListener implements DialogInterface.OnClickListener {
	CancelSongListener(ChoiceSongRequester requester) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
