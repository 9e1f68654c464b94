package com.galmeto.meshow.account;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.galmeto.meshow.R;

import java.util.List;

/**
 * Rows of the stored-account dropdown. A tap on a row puts that account in the fields (with the
 * mask when it has a saved secret); a tap on the row's delete icon asks whether to forget it.
 */
final class AccountDropdownAdapter extends SimpleAdapter {

    private UserLogin login;

    AccountDropdownAdapter(Context context, UserLogin login, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.login = login;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new DropdownRowClickListener(this, position));
        View delete = row.findViewById(R.id.delete);
        if (delete != null) {
            delete.setOnClickListener(new DropdownDeleteClickListener(login, position));
        }
        return row;
    }

    void selectAccount(int position) {
        if (login.accountList == null || position >= login.accountList.size()) {
            return;
        }
        String account = (String) login.accountList.get(position);
        login.accountEdit.setText(account);
        login.accountEdit.setSelection(account.length());
        String saved = login.accountStore.getPassword(account);
        if (saved != null) {
            login.savedPassword = saved;
            login.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            login.pwdEdit.setText("************");
            login.showPwdButton.setVisibility(View.GONE);
            login.focusFlag = true;
        }
        // The watchers set this on every edit; a picked account is a saved one again.
        login.hasSavedAccount = false;
        if (login.dropdownWindow != null) {
            login.dropdownWindow.dismiss();
        }
    }
}
