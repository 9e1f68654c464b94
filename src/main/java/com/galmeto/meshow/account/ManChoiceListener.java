/*
 * A tap on the man icon calls RegisterSuccess.selectMan; the listener keeps no state beyond that
 * screen.
 */
package com.galmeto.meshow.account;

import android.view.View;

/**
 * The man icon on RegisterSuccess: selects male.
 */
final class ManChoiceListener implements View.OnClickListener {

    private RegisterSuccess activity;

    ManChoiceListener(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.selectMan();
    }
}
