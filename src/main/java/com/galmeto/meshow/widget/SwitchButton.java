/*
 * A CheckBox drawn as a sliding switch from five bitmaps: the mask gives the shape, the bottom
 * strip is clipped to it and slides with the thumb, and the frame and the pressed or unpressed
 * thumb are drawn on top. It keeps its own checked flag and listener instead of the ones in
 * CheckBox. A short tap within touch slop triggers a click that animates toward the opposite
 * state; a drag moves the thumb directly and on release animates toward the end it is closer to.
 * AnimationRunnable calls stepAnimation every 16 ms until an end is reached, then DelayedAnimation
 * is posted with whether that end is the checked one.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galmeto.meshow.R;

public class SwitchButton extends CheckBox {

    private Paint paint;
    private Bitmap bottomBitmap;
    private Bitmap frameBitmap;
    private Bitmap maskBitmap;
    private Bitmap pressedBitmap;
    private Bitmap unpressedBitmap;
    private Bitmap currentBitmap;
    private PorterDuffXfermode xfermode;
    private RectF thumbRect;
    private ViewParent parent;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private ClickRunnable pendingClickRunnable;
    private float viewWidth;
    private float viewHeight;
    private float downX;
    private float downY;
    private float touchStartPosition;

    /**
     * Thumb centre x, kept between minPosition and maxPosition; drawX is the matching left edge.
     */
    float thumbPosition;
    float minPosition;
    float maxPosition;
    float animPosition;
    float animVelocity;
    private float thumbWidth;
    float drawX;
    private float animSpeed;
    private float topOffset;
    private boolean overHalf;
    boolean animating;
    private int pressTimeout;
    private int touchSlop;

    private int alpha = 255;
    private boolean checked;
    private boolean notifying;

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        Resources res = context.getResources();
        pressTimeout = ViewConfiguration.getPressedStateDuration()
                + ViewConfiguration.getTapTimeout();
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        bottomBitmap = BitmapFactory.decodeResource(res, R.drawable.kk_switchbutton_bottom);
        pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.kk_switchbutton_pressed);
        unpressedBitmap = BitmapFactory.decodeResource(res, R.drawable.kk_switchbutton_unpressed);
        frameBitmap = BitmapFactory.decodeResource(res, R.drawable.kk_switchbutton_frame);
        maskBitmap = BitmapFactory.decodeResource(res, R.drawable.kk_switchbutton_mask);
        currentBitmap = unpressedBitmap;

        // Sizes come from the bitmaps; e.g. a 40 px thumb on a 100 px mask gives minPosition 20
        // and maxPosition 80.
        thumbWidth = pressedBitmap.getWidth();
        viewWidth = maskBitmap.getWidth();
        viewHeight = maskBitmap.getHeight();
        minPosition = thumbWidth / 2;
        maxPosition = viewWidth - thumbWidth / 2;
        thumbPosition = checked ? maxPosition : minPosition;
        drawX = positionToX(thumbPosition);

        final float density = getResources().getDisplayMetrics().density;

        // 350 dp per second, rounded to pixels; at density 2 this is 700 px/s.
        animSpeed = (int) (350 * density + 0.5f);
        // Vertical margin above and below the switch; at density 2 it is 30 px.
        topOffset = (int) (15 * density + 0.5f);
        // Bounds of the drawing layer: the mask area shifted down by topOffset.
        thumbRect = new RectF(0, topOffset, maskBitmap.getWidth(), topOffset
                + maskBitmap.getHeight());
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The whole switch layer is drawn at about half opacity while disabled.
        alpha = enabled ? 255 : 127;
        super.setEnabled(enabled);
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        setChecked(!checked);
    }

    private void scheduleAnimation(final boolean commitChange) {
        postDelayed(new DelayedAnimation(this, commitChange), 10);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state does nothing and fires no listener.
        if (this.checked != checked) {
            this.checked = checked;
            thumbPosition = checked ? maxPosition : minPosition;
            drawX = positionToX(thumbPosition);
            invalidate();
            // If the listener calls setChecked again, the state changes but the listener is not
            // re-entered, which prevents recursion.
            if (!notifying) {
                notifying = true;
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                notifying = false;
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        // downX and downY come from the last ACTION_DOWN, so these deltas only mean something for
        // MOVE and UP.
        float deltaX = Math.abs(x - downX);
        float deltaY = Math.abs(y - downY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the horizontal drag.
                parent = this.getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                currentBitmap = pressedBitmap;
                // A drag starts from the end matching the checked state, not from the current
                // thumb position.
                touchStartPosition = checked ? maxPosition : minPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                long eventTime = ev.getEventTime() - ev.getDownTime();
                float differenceX = x - downX;
                // E.g. min 20, max 80, unchecked, dragged +45: the thumb goes to 65, past the
                // midpoint 80 + (20 - 80) / 2 = 50, so overHalf is true.
                thumbPosition = touchStartPosition + differenceX;
                if (thumbPosition <= minPosition) {
                    thumbPosition = minPosition;
                }
                if (thumbPosition >= maxPosition) {
                    thumbPosition = maxPosition;
                }
                overHalf = thumbPosition > (maxPosition + (minPosition - maxPosition) / 2);
                drawX = positionToX(thumbPosition);
                break;
            case MotionEvent.ACTION_UP:
                currentBitmap = unpressedBitmap;
                eventTime = ev.getEventTime() - ev.getDownTime();
                // A tap needs both deltas under the touch slop and a duration under the tap
                // timeout plus pressed duration; any other release snaps to the nearer end.
                if (deltaY < touchSlop && deltaX < touchSlop && eventTime < pressTimeout) {
                    if (pendingClickRunnable == null)
                        pendingClickRunnable = new ClickRunnable();
                    // post returns false when the runnable was not queued, and then the click runs
                    // at once.
                    if (!this.post(pendingClickRunnable))
                        performClick();
                } else {
                    animateToggle(overHalf);
                }
                break;
        }
        invalidate();
        // Events are consumed only while enabled; returning false on ACTION_DOWN keeps the rest of
        // the gesture from arriving.
        return isEnabled();
    }

    /**
     * Starts an animation toward the opposite state; checked itself is not changed here.
     */
    public boolean performClick() {
        final boolean commitChange = !checked;
        animateToggle(commitChange);
        return true;
    }

    private float positionToX(float position) {
        return position - thumbWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An offscreen layer is needed so SRC_IN is applied against the mask alone, not against
        // what is already on screen; the alpha is applied when the layer is restored.
        int count = canvas.saveLayerAlpha(thumbRect, alpha, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The mask is drawn first and becomes the destination for SRC_IN.
        canvas.drawBitmap(maskBitmap, 0, topOffset, paint);
        paint.setXfermode(xfermode);
        // SRC_IN keeps the bottom strip only where the mask is opaque, and drawX slides it with
        // the thumb.
        canvas.drawBitmap(bottomBitmap, drawX, topOffset, paint);
        // The xfermode is reset so the frame and thumb draw normally.
        paint.setXfermode(null);
        canvas.drawBitmap(frameBitmap, 0, topOffset, paint);
        canvas.drawBitmap(currentBitmap, drawX, topOffset, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: width is the mask's, and height is the mask's plus
        // topOffset above and below.
        setMeasuredDimension((int) viewWidth, (int) (viewHeight + topOffset * 2));
    }

    private void animateToggle(boolean commitChange) {
        animating = true;
        // commitChange true moves the thumb toward maxPosition, the checked end.
        animVelocity = commitChange ? animSpeed : -animSpeed;
        animPosition = thumbPosition;
        // The first step runs right away; later steps repeat every 16 ms while animating stays
        // true.
        new AnimationRunnable().run();
    }

    // Advances the thumb by one 16 ms frame and stops at either end.
    private void stepAnimation() {
        // E.g. 700 px/s over 16 ms moves the thumb 11.2 px per step.
        animPosition += animVelocity * 16.0F / 1000.0F;
        if (animPosition >= maxPosition) {
            animating = false;
            animPosition = maxPosition;
            // The end that was reached decides the flag passed on: true at the checked end, false
            // at the unchecked end.
            scheduleAnimation(true);
        } else if (animPosition <= minPosition) {
            animating = false;
            animPosition = minPosition;
            scheduleAnimation(false);
        }
        thumbPosition = animPosition;
        drawX = positionToX(thumbPosition);
        invalidate();
    }

    private class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            // stepAnimation clears animating at either end, which ends the 16 ms loop.
            if (!animating) {
                return;
            }
            stepAnimation();
            postDelayed(this, 16);
        }
    }

    private class ClickRunnable implements Runnable {
        @Override
        public void run() {
            // performClick here always returns true, so the parent saved on ACTION_DOWN is told
            // this view can take focus.
            if (SwitchButton.this.performClick()) {
                if (SwitchButton.this.parent != null)
                    SwitchButton.this.parent.focusableViewAvailable(SwitchButton.this);
            }
        }
    }

}
