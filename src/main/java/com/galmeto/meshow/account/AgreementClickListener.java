package com.galmeto.meshow.account;

import android.content.Intent;
import android.view.View;

/**
 * The agreement link under the phone field: opens the service agreement.
 */
final class AgreementClickListener implements View.OnClickListener {

    private UserRegister activity;

    AgreementClickListener(UserRegister activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, ServiceAgreementActivity.class));
    }
}
