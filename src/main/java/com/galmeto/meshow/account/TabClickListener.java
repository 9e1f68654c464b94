package com.galmeto.meshow.account;

import android.view.View;

/**
 * A tab of UserRegister (0 phone, 1 user name): shows its page when the pager has one.
 */
final class TabClickListener implements View.OnClickListener {

    private UserRegister activity;
    private int index;

    TabClickListener(UserRegister activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (activity.viewPager.getAdapter() != null && index < activity.viewPager.getAdapter().getCount()) {
            activity.viewPager.setCurrentItem(index);
        }
    }
}
