package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

/**
 * Toggles the password field between hidden and plain text; the button is selected while the
 * text is shown. The cursor stays at the end.
 */
final class ShowPasswordClickListener implements View.OnClickListener {

    private UserLogin login;

    ShowPasswordClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        boolean shown = (login.pwdEdit.getInputType() & InputType.TYPE_MASK_VARIATION)
                == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        if (shown) {
            login.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            login.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        login.showPwdButton.setSelected(!shown);
        login.pwdEdit.setSelection(login.pwdEdit.getText().length());
    }
}
