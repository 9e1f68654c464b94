package com.galmeto.meshow.account;

import android.content.DialogInterface;

/**
 * The back key on a quick-register MessageDialog acts as its left button.
 */
final class MessageDialogCancelListener implements DialogInterface.OnCancelListener {

    private MessageDialog dialog;

    MessageDialogCancelListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        dialog.onLeft();
    }
}
