/*
 * Runs redraw requests for the popup's seat and park panels: what 1 redraws seats and what 2
 * redraws parks, each only while that panel is the host's current tab, so an update for a hidden
 * or released popup draws nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for RoomInfoPopLayout
 */
final class PopLayoutHandler extends Handler {

    private RoomInfoPopLayout host;

    PopLayoutHandler(RoomInfoPopLayout host) {
        // The no-argument Handler constructor binds to the looper of the thread that builds the
        // popup, so redraws run there.
        super();
        this.host = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (host.currentTab == 2) {
                    RoomInfoPopLayout.refreshSeats(host, true);
                }
                break;
            case 2:
                if (host.currentTab == 3) {
                    RoomInfoPopLayout.refreshPark(host, true);
                }

                break;
        }
    }
}
