/*
 * Keeps the car selector's dot row in step with the pager by moving the selected image from the
 * old page's dot to the new page's dot.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.ImageView;

import com.galmeto.meshow.R;

final class CarSelectorPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	private CarSelectorDialog selector;

	CarSelectorPageListener(CarSelectorDialog carselectordialog) {
		selector = carselectordialog;
	}

	public final void onPageScrollStateChanged(int i) {
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	public final void onPageSelected(int i) {
		int j = selector.currentIndex;
		if (i == j)
			return;
		int k = selector.indexLayout.getChildCount();
		// Both indices must be below the dot count. For example, moving from page 0 to page 1 with
		// 3 dots sets dot 0 to normal and marks dot 1. currentIndex is updated even when the dots
		// are skipped.
		if (i < k && j < k) {
			ImageView imageview = (ImageView) selector.indexLayout.getChildAt(j);
			ImageView imageview1 = (ImageView) selector.indexLayout.getChildAt(i);
			imageview.setImageResource(R.drawable.kk_gift_pop_idx_normal);
			imageview1.setImageResource(R.drawable.kk_gift_pop_idx_selected);
		}
		selector.currentIndex = i;
	}
}
