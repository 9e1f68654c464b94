package com.galmeto.meshow.account;

import android.view.View;

/**
 * A row of the account dropdown: puts that account in the login fields.
 */
final class DropdownRowClickListener implements View.OnClickListener {

    private AccountDropdownAdapter adapter;
    private int position;

    DropdownRowClickListener(AccountDropdownAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectAccount(position);
    }
}
