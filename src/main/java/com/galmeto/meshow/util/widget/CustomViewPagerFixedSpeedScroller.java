/*
 * Scroller whose two startScroll forms both use its own duration, 400 ms unless setDuration
 * changes it, so every scroll it runs takes the same time.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** Scroller that runs every page change over the same duration, whatever ViewPager asks for. */
final class CustomViewPagerFixedSpeedScroller extends Scroller {

	private int duration = 400;

	CustomViewPagerFixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * This applies from the next startScroll, and a scroll already running keeps its time.
	 */
	void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
		// The duration the caller passes is dropped.
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
