package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the service agreement: closes it.
 */
final class ServiceBackListener implements View.OnClickListener {

    private Activity activity;

    ServiceBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
