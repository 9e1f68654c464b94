package com.galmeto.meshow.account;

import android.view.View;
import android.widget.EditText;

/**
 * Clear button beside the input of a registration step: empties the phone field of UserRegister
 * or the code field of PhoneRegisterVerify.
 */
final class DeleteClickListener implements View.OnClickListener {

    private UserRegister register;
    private PhoneRegisterVerify verify;

    DeleteClickListener(UserRegister register) {
        this.register = register;
    }

    DeleteClickListener(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void onClick(View v) {
        EditText input = register != null ? register.phoneInput : verify.codeInput;
        if (input != null) {
            input.setText("");
        }
    }
}
