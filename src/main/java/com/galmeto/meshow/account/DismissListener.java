package com.galmeto.meshow.account;

import android.widget.PopupWindow;

/**
 * The account dropdown closed (outside touch or selection): the arrow points down again and
 * the next open rebuilds the list.
 */
final class DismissListener implements PopupWindow.OnDismissListener {

    private UserLogin login;

    DismissListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onDismiss() {
        login.dropdownShown = false;
        login.dropdownWindow = null;
        login.dropdownButton.setImageResource(com.galmeto.meshow.R.drawable.kk_active_arrow_down);
    }
}
