package com.galmeto.meshow.account;

import android.view.View;

/**
 * The button of the register-award dialog: closes it and goes back to the caller.
 */
final class AwardClickListener implements View.OnClickListener {

    private RegisterSuccess activity;

    AwardClickListener(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.awardDialog != null && activity.awardDialog.isShowing()) {
            activity.awardDialog.dismiss();
        }
        activity.returnToCaller();
    }
}
