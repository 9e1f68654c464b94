package com.galmeto.meshow.main.myfollow;

import android.view.View;

/**
 * The title bar's back button leaves the screen as the back key does.
 */
final class BackClickListener implements View.OnClickListener {
    private MyLoveActivity activity;

    BackClickListener(MyLoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
