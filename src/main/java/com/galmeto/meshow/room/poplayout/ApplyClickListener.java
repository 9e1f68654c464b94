/*
 * Forwards a click on the info tab's apply area to the host popup's applyClickListener, passing
 * null as the view, and does nothing while that listener is unset.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

/**
 * apply become star listener in anchor's layer
 */
final class ApplyClickListener implements View.OnClickListener {

    private RoomInfoPopLayout host;

    ApplyClickListener(RoomInfoPopLayout host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        if (host.applyClickListener != null)
            host.applyClickListener.onClick(null);
    }
}
