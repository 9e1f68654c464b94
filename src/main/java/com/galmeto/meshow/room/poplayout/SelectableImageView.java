/*
 * Image view that can draw a green selection frame over its image. setGiftSelected redraws only
 * when the state changes, and onDraw strokes the canvas clip bounds after drawing the image.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;

public class SelectableImageView extends ImageView {
	private static final int selectStrokeWidth = (int) (3f * AppConfig.density);
	private static final int selectColor = Color.parseColor("#B8DE44");
	private boolean mSelected;
	private Paint paint = new Paint();

	{
		paint.setColor(selectColor);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centered on the clip edge, so doubling the width leaves 3 dp visible
		// inside: at density 2 the width is 12 px and the inner 6 px show.
		paint.setStrokeWidth(selectStrokeWidth * 2);
	}

	public SelectableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableImageView(Context context) {
		super(context);
	}

	final void setGiftSelected(boolean selected) {
		if (mSelected != selected) {
			mSelected = selected;
			invalidate();
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSelected) {
			Rect rect = canvas.getClipBounds();
			canvas.drawRect(rect, paint);
		}
	}

}
