package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Closing the level-up dialog after a login from a room: as on the path without the dialog, the
 * "backClass" action is started with REORDER_TO_FRONT and the same roomId, then the screen
 * finishes.
 */
final class RoomLoginListener implements DialogInterface.OnDismissListener {

    private UserLogin login;

    RoomLoginListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction(login.getIntent().getStringExtra("backClass"));
        intent.putExtra("roomId", (int) login.roomId);
        login.startActivity(intent);
        login.finish();
    }
}
