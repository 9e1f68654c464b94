/*
 * Handles a click on the first tab's info layout by calling release() on the host popup's
 * closeListener, read at click time so later setter calls take effect; with none set it does
 * nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

/**
 * host close onclick listener
 */
final class CloseClickListener implements View.OnClickListener {

    private RoomInfoPopLayout host;

    CloseClickListener(RoomInfoPopLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.closeListener != null) {
            ChatRoomReleaseAction action = host.closeListener;
            action.release();
        }
    }
}
