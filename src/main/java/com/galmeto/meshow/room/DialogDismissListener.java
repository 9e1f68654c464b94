package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * Dismiss listener of the song dialogs: the song list stays as it is, so there is nothing to
 * restore.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	DialogDismissListener(ChoiceSongRequester requester) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
