package com.galmeto.meshow.account;

import android.view.View;

/**
 * A button of a quick-register MessageDialog: the right one runs its action, the left one closes
 * the screen.
 */
final class MessageDialogClickListener implements View.OnClickListener {

    private MessageDialog dialog;
    private boolean right;

    MessageDialogClickListener(MessageDialog dialog, boolean right) {
        this.dialog = dialog;
        this.right = right;
    }

    @Override
    public final void onClick(View v) {
        if (right) {
            dialog.onRight();
        } else {
            dialog.onLeft();
        }
    }
}
