/*
 * When the popup window closes, calls the manager's dismiss listener first and then the manager's
 * dismiss, which clears that listener and releases the content.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.PopupWindow.OnDismissListener;

final class PopupDismissListener implements OnDismissListener {
    private PopupManager manager;

    PopupDismissListener(PopupManager manager) {
        this.manager = manager;
    }

    public final void onDismiss()
    {
        if (manager.dismissListener != null) {
            manager.dismissListener.onDismiss();
        }
        manager.dismiss();
    }
}
