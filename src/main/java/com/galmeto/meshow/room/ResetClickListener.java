/*
 * Dialog button handler that dismisses the dialog and asks the ChatRoom to reconnect its socket,
 * without showing any progress indicator.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
    private ChatRoom room;

    ResetClickListener(ChatRoom room) {
        this.room = room;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        room.startToConnectSocket();
    }

}
