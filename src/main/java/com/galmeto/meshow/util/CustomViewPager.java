/*
 * A ViewPager whose swiping can be switched off: while scrollable is false both touch handlers
 * return false, so the pager neither intercepts nor consumes gestures.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{

	/**
	 * Starts false, so swiping stays off until setScrollable(true).
	 */
	private boolean scrollable = false;
	
	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public boolean onTouchEvent(MotionEvent ev){
		if(!scrollable){
			return false;
		}
		return super.onTouchEvent(ev);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!scrollable){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setScrollable(boolean scrollable){
		this.scrollable = scrollable;
	}

}
