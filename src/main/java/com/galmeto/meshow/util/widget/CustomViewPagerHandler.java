package com.galmeto.meshow.util.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The pager's main-thread handler; the auto-scroll runnable is posted on it. A message with
 * what 1 shows the next page at once.
 */
final class CustomViewPagerHandler extends Handler {

	private CustomViewPager pager;

	CustomViewPagerHandler(CustomViewPager pager) {
		super(Looper.getMainLooper());
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && pager.viewCount > 1) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.viewCount, true);
		}
	}
}
