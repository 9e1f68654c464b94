/*
 * An ImageView that sizes itself to a loaded bitmap's pixels, or to 75 by 57 density units for
 * placeholders and resources. It paints a translucent dark overlay over its top part, and the
 * overlay shrinks as progress grows. onMeasure ignores the parent's constraints and reports
 * exactly width by height.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;

public class ProgressableImageView extends ImageView {

	private static final int placeholderColor = Color.parseColor("#B0B0B0");
	/**
	 * Static, so shared by all instances; init replaces it with the display metrics density when
	 * AppConfig gives 0.
	 */
	private static float density = AppConfig.density;
	private static final int overlayColor = Color.parseColor("#80000000");
	private final Drawable placeholder = new ColorDrawable(placeholderColor);
	/**
	 * At density 2.0 the default size is 150 by 114 pixels.
	 */
	private float width = 75 * density;
	private float height = 57 * density;
	private Paint paint = new Paint();
	private double progress = 100.0;

	public ProgressableImageView(Context context) {
		super(context);
		init();
	}

	public ProgressableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(overlayColor);
		if (density == 0 || width == 0 || height == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			density = dm.density;
			width = 75 * density;
			height = 57 * density;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The overlay covers height minus the progress share: at 114 px tall and progress 40,
		// (int) 45.6 is 45, so the top 69 px are darkened; at progress 100 the rectangle has zero
		// height.
		canvas.drawRect(0f, 0f, width, height
				- (int) (height * progress / 100), paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent measure specs are ignored, so the measured size is always width by height.
		setMeasuredDimension((int) width, (int) height);
	}

	public void setDefaultImage() {
		width = 75 * density;
		height = 57 * density;
		super.setImageDrawable(placeholder);
	}

	@Override
	public void setImageResource(int resId) {
		width = 75 * density;
		height = 57 * density;
		super.setImageResource(resId);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null or recycled bitmap is ignored, keeping the previous image and size.
		if (bm == null || bm.isRecycled())
			return;
		width = bm.getWidth();
		height = bm.getHeight();
		super.setImageBitmap(bm);
	}
}
