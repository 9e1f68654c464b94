/*
 * When the dialog it is attached to is dismissed, clears the edit screen's nameDialog reference so
 * it no longer points at a closed dialog.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private MyNameCardEdit activity;
    DialogDismissListener(MyNameCardEdit mainActivity) {
        super();
        this.activity = mainActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.nameDialog = null;
    }
}
