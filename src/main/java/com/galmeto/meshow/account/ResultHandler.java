package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Refreshes the login screen after a stored account was deleted (message 1): the dropdown is
 * closed and rebuilt on its next open, the arrow is hidden when no account is left, and the
 * fields are emptied when they showed the deleted account (its name is in msg.obj).
 */
final class ResultHandler extends Handler {

    static final int MSG_ACCOUNT_DELETED = 1;

    private UserLogin login;

    ResultHandler(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != MSG_ACCOUNT_DELETED || login.accountEdit == null) {
            return;
        }
        if (login.dropdownWindow != null) {
            login.dropdownWindow.dismiss();
            login.dropdownWindow = null;
        }
        login.dropdownShown = false;
        String deleted = (String) msg.obj;
        if (deleted != null && deleted.equalsIgnoreCase(login.accountEdit.getText().toString())) {
            login.accountEdit.setText("");
            login.pwdEdit.setText("");
            login.savedPassword = "";
        }
        if (login.accountList == null || login.accountList.size() == 0) {
            login.dropdownButton.setVisibility(View.GONE);
        }
    }
}
