/*
 * Forwards touches on the popup to the manager's touch interceptor; with no content or interceptor
 * the touch is left to the popup.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.meshow.AppConfig;

final class PopupTouchListener implements android.view.View.OnTouchListener {
    private PopupManager manager;

    PopupTouchListener(PopupManager manager) {
        this.manager = manager;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        // Only action values up to ACTION_OUTSIDE are forwarded (down, up, move, cancel, outside);
        // pointer actions carry higher values and are not.
        if (manager.content != null && manager.touchListener != null && event.getAction() <= MotionEvent.ACTION_OUTSIDE) {
            // map the touch from popup coordinates to the anchor's coordinates
            boolean res = manager.touchListener.dispatchTouch(event.getAction(), event.getX(), event.getY() + manager.content.getYOffset() - AppConfig.statusBarHeight);
            return res;
        }
        return false;
    }
}
