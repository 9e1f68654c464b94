package com.galmeto.meshow.account;

import android.view.ViewTreeObserver;

/**
 * Records the root size before the first draw, while no keyboard is open; the keyboard handler
 * compares later sizes with it. Drawing always proceeds.
 */
final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private UserLogin login;

    PreDrawListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final boolean onPreDraw() {
        if (login.screenHeightHint == 0 && login.rootLayout.getHeight() > 0) {
            login.screenWidthHint = login.rootLayout.getWidth();
            login.screenHeightHint = login.rootLayout.getHeight();
        }
        return true;
    }
}
