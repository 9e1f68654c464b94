package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galmeto.meshow.R;

/**
 * Code field of PhoneRegisterVerify: the next button is enabled once all six digits are typed,
 * and the clear button is shown while the field holds text.
 */
final class CodeTextWatcher implements TextWatcher {

    private PhoneRegisterVerify activity;

    CodeTextWatcher(PhoneRegisterVerify activity) {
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
        activity.nextButton.setEnabled(s.length() == 6);
        View clear = activity.findViewById(R.id.btn_delete);
        if (clear != null) {
            clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
