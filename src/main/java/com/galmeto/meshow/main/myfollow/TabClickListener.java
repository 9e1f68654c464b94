package com.galmeto.meshow.main.myfollow;

import android.view.View;

/**
 * A tab title shows its page: 0 the followed rooms, 1 the managed rooms.
 */
final class TabClickListener implements View.OnClickListener {
    private MyLoveActivity activity;
    private int index;

    TabClickListener(MyLoveActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        activity.viewPager.setCurrentItem(index);
    }
}
