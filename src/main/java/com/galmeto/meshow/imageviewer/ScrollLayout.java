/*
 * Lays the children out left to right at the layout's full size and pages between them by
 * scrolling the layout itself, so page i sits at scrollX = i * width. Touch handling takes over
 * once a move passes the touch slop and follows the finger, clamped between the first and the last
 * page. On release it picks a page by fling speed or by the nearest page, and the Scroller
 * animates there through computeScroll. currentScreen changes, and the listener is told, when the
 * snap starts rather than when the animation ends.
 */
package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the whole layout, side by side. A swipe (a fling, or a drag
 * past half a page) snaps to the next or previous child; the listener hears the settled page.
 */
public class ScrollLayout extends ViewGroup {
	/** fling speed in pixels per second that turns the page whatever the distance */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Page scrolled to or being animated to; read on release to pick the neighbouring page.
	 */
	private int currentScreen;
	private int touchSlop;
	/**
	 * X of the last event seen, shared by intercept and touch handling so the drag delta carries
	 * on across the hand-off.
	 */
	private float lastMotionX;
	private boolean dragging;
	private PageChangeCallback pageChangeListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(PageChangeCallback listener) {
		pageChangeListener = listener;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets exactly this layout's size, so onLayout's running left edge puts child i
		// at i * width.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		// Keeps the shown page in place after a size change (rotation).
		scrollTo(currentScreen * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are skipped, and the next child takes their slot.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/**
	 * Jumps to page whichScreen (clamped to the children) without animation.
	 */
	public void setToScreen(int whichScreen) {
		// Clamps the index: with 3 children, 5 becomes 2 and -1 becomes 0; with no children min
		// gives -1, which max raises to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int oldScreen = currentScreen;
		currentScreen = whichScreen;
		// Stops a running snap so it cannot pull the scroll back after the jump.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// getWidth is 0 before the first layout, so an early call scrolls to 0; onMeasure later
		// scrolls to currentScreen * width.
		scrollTo(whichScreen * getWidth(), 0);
		notifyPageChanged(oldScreen, whichScreen);
	}

	/**
	 * Scrolls smoothly to page whichScreen (clamped to the children).
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is twice the distance in milliseconds: a 540 px move lasts 1080 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		int oldScreen = currentScreen;
		currentScreen = whichScreen;
		// The redraw calls computeScroll, which steps the animation.
		invalidate();
		notifyPageChanged(oldScreen, whichScreen);
	}

	private void notifyPageChanged(int oldScreen, int newScreen) {
		// No call when the page is unchanged, such as a drag that snaps back.
		if (oldScreen != newScreen && pageChangeListener != null) {
			pageChangeListener.onPageChanged(oldScreen, newScreen);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width <= 0) {
			return;
		}
		// Rounds to the nearest page: with width 1080, scrollX 1700 gives (1700 + 540) / 1080 = 2,
		// and scrollX 1500 gives 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends; until then each frame scrolls
		// and asks for another draw.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A down during a snap animation is taken at once, so the user can catch the moving
			// page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained per gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later pages.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			// No dragging past the first or the last page.
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the unit of SNAP_VELOCITY.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, toward the previous page: 900 px/s
			// on page 2 goes to page 1 whatever the distance.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		// Consumes every event so the whole gesture keeps arriving here.
		return true;
	}
}
