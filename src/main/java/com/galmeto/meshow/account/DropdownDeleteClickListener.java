package com.galmeto.meshow.account;

import android.view.View;

/**
 * The delete icon of a dropdown row: asks whether to forget that account.
 */
final class DropdownDeleteClickListener implements View.OnClickListener {

    private UserLogin login;
    private int position;

    DropdownDeleteClickListener(UserLogin login, int position) {
        this.login = login;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        login.showDeleteAccountDialog(login.accountList, position);
    }
}
