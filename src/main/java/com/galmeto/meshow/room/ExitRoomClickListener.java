/*
 * Dialog button handler that finishes the given ChatRoom for any button, ignoring both the dialog
 * and the button index.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class ExitRoomClickListener implements DialogInterface.OnClickListener {
    private ChatRoom room;

    ExitRoomClickListener(ChatRoom room) {
        this.room = room;
    }

    public final void onClick(DialogInterface dialog, int which) {
        room.finish();
    }

}
