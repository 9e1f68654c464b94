package com.galmeto.meshow.main.myfollow;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

/**
 * Moves the cursor under the tab of the page shown (from the first tab's spot to the second's,
 * or back) and records the page.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    private MyLoveActivity activity;

    PageChangeListener(MyLoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        float from = activity.currentIndex == 0 ? activity.cursorOffset : activity.cursorEndOffset;
        float to = index == 0 ? activity.cursorOffset : activity.cursorEndOffset;
        TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(200);
        activity.cursor.startAnimation(anim);
        activity.currentIndex = index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
