package com.galmeto.meshow.util.widget;

import android.support.v4.view.ViewPager;

/** Tells the pager's PageChangeCallback, if any, the old and the new page of each change. */
final class CustomViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

	private CustomViewPager pager;
	private int current;

	CustomViewPagerPageChangeListener(CustomViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int old = current;
		current = position;
		if (pager.customPageChangeListener != null) {
			pager.customPageChangeListener.onPageChanged(old, position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
