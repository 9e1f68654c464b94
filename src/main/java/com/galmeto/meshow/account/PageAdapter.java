/*
 * Serves UserRegister's pre-inflated page views to a ViewPager: instantiateItem attaches the view
 * at a position, destroyItem detaches it, and each view doubles as its own page key.
 */
package com.galmeto.meshow.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of UserRegister, one inflated view each.
 */
final class PageAdapter extends PagerAdapter {

    private UserRegister activity;
    private List pages;

    PageAdapter(UserRegister activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) pages.get(position);
        // A view still attached from an earlier instantiateItem is not added again, since adding a
        // view that already has a parent throws.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
