package com.galmeto.meshow.account;

import android.content.DialogInterface;

import com.galmeto.meshow.widget.CustomDialogBuilder;

import java.util.ArrayList;

/**
 * Confirm button of the delete-account dialog: forgets the account at index (in the store and in
 * the screen's list) and lets ResultHandler refresh the screen. The builder closes its own dialog
 * through the DialogInterface passed to onClick.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private UserLogin login;
    private ArrayList accountList;
    private int index;

    DeleteConfirmListener(UserLogin login, ArrayList accountList, int index, CustomDialogBuilder builder) {
        this.login = login;
        this.accountList = accountList;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (accountList == null || index < 0 || index >= accountList.size()) {
            return;
        }
        String account = (String) accountList.remove(index);
        login.accountStore.removeAccount(account);
        login.resultHandler.obtainMessage(ResultHandler.MSG_ACCOUNT_DELETED, account).sendToTarget();
    }
}
