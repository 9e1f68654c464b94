/*
 * When the progress dialog is cancelled, asks UploadManager to cancel the UploadTask given at
 * construction; the screen argument is not stored.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.transfer.UploadManager;
import com.galmeto.meshow.transfer.UploadTask;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private UploadTask request;

    ProgressCancelListener(MyNameCardEdit mainActivity, UploadTask request) {
        super();
        this.request = request;
    }

    public final void onCancel(DialogInterface dialog) {
        UploadManager.getInstance().cancelTask(this.request);
    }

}
