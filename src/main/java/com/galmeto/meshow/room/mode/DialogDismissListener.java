/*
 * Cancel-button listener for the delete-confirmation dialog that only dismisses that dialog,
 * leaving the message list as it was.
 */
package com.galmeto.meshow.room.mode;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private Dialog dialog;

    DialogDismissListener(MessageListAdapter owner, Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
