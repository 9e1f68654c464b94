/*
 * On cancel, the UploadManager cancels the task given at construction and the card forgets its
 * dialog.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

import com.galmeto.meshow.transfer.UploadManager;
import com.galmeto.meshow.transfer.UploadTask;

/**
 * Cancelling the upload progress dialog cancels its task.
 */
final class UploadCancelListener implements DialogInterface.OnCancelListener {
	private NameCard card;
	private UploadTask task;

	UploadCancelListener(final NameCard nameCard, final UploadTask uploadTask) {
		super();
		card = nameCard;
		task = uploadTask;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		UploadManager.getInstance().cancelTask(task);
		// Cleared so UiHandler's finish step finds no dialog to dismiss.
		card.uploadDialog = null;
	}
}
