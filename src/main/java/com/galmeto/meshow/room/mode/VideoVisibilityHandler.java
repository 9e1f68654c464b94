/*
 * Handler that RoomVideoController owns as visibilityHandler, switching the controller's
 * SurfaceView between invisible and visible on the handler's thread.
 */
package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

final class VideoVisibilityHandler extends Handler {
    private RoomVideoController owner;

    VideoVisibilityHandler(RoomVideoController owner) {
        this.owner = owner;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // INVISIBLE rather than GONE keeps the surface's layout space. The null checks
                // make both messages do nothing once there is no surface, and other what values
                // are ignored.
                if (owner.surfaceView != null) {
                    owner.surfaceView.setVisibility(SurfaceView.INVISIBLE);
                }
                break;
            case 2:
                if (this.owner.surfaceView != null) {
                    this.owner.surfaceView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
