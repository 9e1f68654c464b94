/*
 * Keeps the gift scroller's dot row in step with its pager by moving the selected image from the
 * old page's dot to the new page's dot.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.ImageView;

import com.galmeto.meshow.R;

final class GiftScrollerPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	private GiftScroller scroller;

	GiftScrollerPageListener(GiftScroller giftscroller) {
		scroller = giftscroller;
	}

	public final void onPageScrollStateChanged(int i) {
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	public final void onPageSelected(int i) {
		int j = scroller.currentPage;
		if (i == j)
			return;
		int k = scroller.indexLayout.getChildCount();
		// Both indices must be below the dot count. For example, moving from page 2 to page 1 with
		// 3 dots sets dot 2 to normal and marks dot 1. currentPage is updated even when the dots
		// are skipped.
		if (i < k && j < k) {
			ImageView imageview = (ImageView) scroller.indexLayout.getChildAt(j);
			ImageView imageview1 = (ImageView) scroller.indexLayout.getChildAt(i);
			imageview.setImageResource(R.drawable.kk_gift_pop_idx_normal);
			imageview1.setImageResource(R.drawable.kk_gift_pop_idx_selected);
		}
		scroller.currentPage = i;
	}
}
