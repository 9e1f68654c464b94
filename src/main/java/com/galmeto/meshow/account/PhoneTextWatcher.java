package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Phone field of UserRegister: the next button is enabled only with a full eleven-digit number,
 * and the clear button is shown while the field holds text.
 */
final class PhoneTextWatcher implements TextWatcher {

    private UserRegister activity;

    PhoneTextWatcher(UserRegister activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.nextButton.setEnabled(s.length() == 11);
        View page = (View) activity.phoneInput.getParent();
        View clear = page != null ? page.findViewById(com.galmeto.meshow.R.id.btn_delete) : null;
        if (clear != null) {
            clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
