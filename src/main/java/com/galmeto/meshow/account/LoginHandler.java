package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

/**
 * Keyboard handler of the login screen, reached through UserLogin.getHandler: any message sent
 * after the root view changed size makes it compare the root height with the height recorded
 * before the first draw. A root shorter by more than a quarter means the soft keyboard is open,
 * and the screen is scrolled up just enough to keep the login button above it; otherwise the
 * scroll is undone.
 */
final class LoginHandler extends Handler {

    private UserLogin login;

    LoginHandler(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (login.rootLayout == null || login.loginBtnLayout == null || login.screenHeightHint <= 0) {
            return;
        }
        int height = login.rootLayout.getHeight();
        boolean keyboardShown = height > 0 && height < login.screenHeightHint * 3 / 4;
        if (keyboardShown) {
            int overlap = login.loginBtnLayout.getBottom() - height;
            login.rootLayout.scrollTo(0, overlap > 0 ? overlap : 0);
        } else {
            login.rootLayout.scrollTo(0, 0);
        }
    }
}
