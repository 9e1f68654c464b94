/*
 * Serves a fixed list of views to a ViewPager, each view standing as its own page key.
 */
package com.galmeto.meshow.main.myfollow;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages of the attention screen: the views given, in order.
 */
final class MyFollowPagerAdapter extends PagerAdapter {
    private MyLoveActivity activity;
    /**
     * Held, not copied; its size is the page count, e.g. two views give two pages.
     */
    private List views;

    MyFollowPagerAdapter(MyLoveActivity activity, List views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View page = (View) views.get(position);
        ((ViewPager) container).addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
