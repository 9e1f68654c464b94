/*
 * Dialog button handler that dismisses the dialog, restarts the ChatRoom socket connection and
 * then shows the room's progress dialog when one exists.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private ChatRoom room;

    RetryClickListener(ChatRoom room) {
        this.room = room;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        room.startToConnectSocket();
        if (room.progressDialog != null) {
            room.progressDialog.show();
        }
    }

}
