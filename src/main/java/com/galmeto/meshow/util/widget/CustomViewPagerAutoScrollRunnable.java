package com.galmeto.meshow.util.widget;

/**
 * One auto-scroll step: shows the next page (wrapping to the first) when there are at least two,
 * then posts itself again after the pager's interval.
 */
final class CustomViewPagerAutoScrollRunnable implements Runnable {

	private CustomViewPager pager;

	CustomViewPagerAutoScrollRunnable(CustomViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		if (pager.viewCount > 1) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.viewCount, true);
		}
		if (pager.autoScrollHandler != null) {
			pager.autoScrollHandler.removeCallbacks(this);
			pager.autoScrollHandler.postDelayed(this, pager.autoScrollInterval);
		}
	}
}
