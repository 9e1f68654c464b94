/*
 * A ViewPager with a replaced scroller and auto-scroll timing. initScroller swaps ViewPager's
 * private mScroller by reflection for a CustomViewPagerFixedSpeedScroller lasting 400 ms and
 * installs a page-change listener built around this pager. Pending automatic switches are posted
 * on autoScrollHandler as autoScrollRunnable. A drag cancels the pending run and, unless
 * touchToStop is set, posts it again after autoScrollInterval while switchCount is below
 * maxSwitch. During touches it asks the optional main views not to intercept events, so the swipe
 * stays with the pager.
 */
package com.galmeto.meshow.util.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.galmeto.meshow.imageviewer.PageChangeCallback;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
	private  CustomViewPagerFixedSpeedScroller scroller = null;  
	private Field scrollerField;  
	private Context context;
	int viewCount = 0;
	/**
	 * Milliseconds between automatic switches: 5 * 1000 = 5000 ms.
	 */
	int autoScrollInterval = 5 * 1000;
    /**最大切换次数，为0时不再自动切换 **/
    int maxSwitch = Integer.MAX_VALUE;
    /**切换viewpager的次数统计**/
    int switchCount;
    private ViewGroup mainView;
    private ListView mainListView;
	PageChangeCallback customPageChangeListener;
	private boolean touchToStop;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScroller();
	}
	
	public CustomViewPager(Context context) {
		super(context);
		this.context = context;
		initScroller();
	}

    public void setMainView(ViewGroup main){
        this.mainView = main;
    }
    public void setMainListView(ListView main){
        this.mainListView = main;
    }

	public void setTouchToStop(boolean touchToStop) {
		this.touchToStop = touchToStop;
	}
	
	public void setMaxSwitch(int max){
		this.maxSwitch = max;
	}
	/**
	 * Runs from both constructors; if reflection fails the stack trace is printed and the stock
	 * scroller stays, but the page-change listener is still installed.
	 */
	private void initScroller() {
		try {  
			scrollerField = ViewPager.class.getDeclaredField("mScroller");  
			scrollerField.setAccessible(true);  
			scroller = new CustomViewPagerFixedSpeedScroller(context,new DecelerateInterpolator());  
			scroller.setDuration(400);
			scrollerField.set(this,scroller);  
		} catch (NoSuchFieldException e) {  
			e.printStackTrace();  
		} catch (IllegalArgumentException e) {  
			e.printStackTrace();  
		} catch (IllegalAccessException e) {  
			e.printStackTrace();  
		}
		
		setOnPageChangeListener(new CustomViewPagerPageChangeListener(this));
	}

	public void setCustomPageChangeListener(PageChangeCallback customPageChangeListener) {
		this.customPageChangeListener = customPageChangeListener;
	}

	public void setViewCount(int count){
		this.viewCount = count;
	}

	/**
	 * Sets the scroll animation length in milliseconds for later page changes.
	 */
	public void setFixedDuration(int time){
		scroller.setDuration(time);
	}
	
	/**
	 * The handler and runnable are field initializers, so they already exist when initScroller
	 * runs in either constructor.
	 */
	@SuppressLint("HandlerLeak")
	Handler autoScrollHandler = new CustomViewPagerHandler(this);
	
	private Runnable autoScrollRunnable = new CustomViewPagerAutoScrollRunnable(this);
	
	/**
	 * Only removes pending posts of autoScrollRunnable.
	 */
	public final void stopAutoScroll(){
		if (autoScrollHandler != null) {
			autoScrollHandler.removeCallbacks(autoScrollRunnable);
		}


	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                if (mainView != null) {
                    mainView.requestDisallowInterceptTouchEvent(true);
                }
                if (mainListView != null) {
                    mainListView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                if(mainView != null ){
                    mainView.requestDisallowInterceptTouchEvent(true);
                }
                if(mainListView != null ){
                    mainListView.requestDisallowInterceptTouchEvent(true);
                }
                stopAutoScroll();
                if(!touchToStop) {
                    // Every move event restarts the timer and counts once, so the next automatic
                    // switch comes 5000 ms after the last move. With maxSwitch 3, moves one to
                    // three post again, and the fourth sets both counters to 0, which then blocks
                    // posting on later moves.
                    if ((maxSwitch != 0) && (switchCount < maxSwitch)) {
                        if (autoScrollHandler != null) {
                        	autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
                        }


                        switchCount++;
                    } else {
                        //reset
                        switchCount = maxSwitch = 0;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if(mainView != null ){
                    mainView.requestDisallowInterceptTouchEvent(true);
                }
                if(mainListView != null ){
                    mainListView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
            // The decision to intercept is always ViewPager's; the cases above only affect the
            // parents and the timer.
            return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
