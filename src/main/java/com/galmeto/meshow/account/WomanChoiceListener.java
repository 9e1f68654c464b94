/*
 * Click listener that holds one RegisterSuccess screen and passes every click straight to that
 * screen's selectWoman; it keeps no state of its own.
 */
package com.galmeto.meshow.account;

import android.view.View;

/**
 * The woman icon on RegisterSuccess: selects female.
 */
final class WomanChoiceListener implements View.OnClickListener {

    private RegisterSuccess activity;

    WomanChoiceListener(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.selectWoman();
    }
}
