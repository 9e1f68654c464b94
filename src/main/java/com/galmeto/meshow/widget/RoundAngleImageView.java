/*
 * An ImageView whose drawing is done into an offscreen bitmap, after which each corner outside an
 * elliptical arc of roundWidth by roundHeight is erased, and the result is copied to the real
 * canvas, giving rounded corners. The radii come from XML attributes in pixels, or from the
 * default 15 scaled by screen density when built from code.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.R;

public class RoundAngleImageView extends ImageView {

	/**
	 * Default 15 is scaled by density only when there are no attributes; with attributes it is the
	 * raw pixel fallback.
	 */
	private int roundWidth = 15;
	private int roundHeight = 15;
	
	private Paint maskPaint;
	private Paint bitmapPaint;
	
    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }
    
    private void initAttributes(Context context, AttributeSet attrs){
    	if(attrs != null){
    		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
    		roundWidth = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
    		roundHeight = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
    		typedArray.recycle();
    	}else{
    		float density = context.getResources().getDisplayMetrics().density;
    		// Compound assignment truncates back to int; e.g. 15 at density 1.5 gives 22.5, stored
    		// as 22.
    		roundWidth *= density;
    		roundHeight *= density;
    	}
    	maskPaint = new Paint();
    	maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        // DST_OUT removes destination pixels where the mask is drawn; only the opaque alpha of the
        // white colour matters, and it clears those pixels fully.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        // No xfermode means the bitmap is drawn over the canvas normally.
        bitmapPaint.setXfermode(null);
    }

	@Override
    public void draw(Canvas canvas) {
        // A new bitmap is allocated on each draw, and createBitmap needs both width and height
        // above zero.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Background and image are drawn offscreen so the corners can be erased before anything
        // reaches the screen.
        super.draw(bitmapCanvas);
        Path path = new Path();
        {
	        path.moveTo(0, roundHeight);
	        path.lineTo(0, 0);
	        path.lineTo(roundWidth, 0);
	        // The oval spans twice the radii; starting at -90 (its top point, at (roundWidth, 0))
	        // and sweeping -90 ends at its left point (0, roundHeight), so the closed path is the
	        // sliver between the square corner and the arc.
	        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
	        path.close();
	        bitmapCanvas.drawPath(path, maskPaint);
        }
        {
	        path = new Path();
	        path.moveTo(getWidth(), roundHeight);
	        path.lineTo(getWidth(), 0);
	        path.lineTo(getWidth() - roundWidth, 0);
	        // From the top point (width - roundWidth, 0) a +90 sweep reaches the right point
	        // (width, roundHeight), bounding the top-right sliver.
	        path.arcTo(new RectF(getWidth() - 2 * roundWidth, 0, getWidth(), 0 + roundHeight * 2), -90, 90);
	        path.close();
	        bitmapCanvas.drawPath(path, maskPaint);
        }
        {
	        path = new Path();
	        path.moveTo(0, getHeight() -  roundHeight);
	        path.lineTo(0, getHeight());
	        path.lineTo(roundWidth, getHeight());
	        // From the bottom point (roundWidth, height) a 90 sweep reaches the left point (0,
	        // height - roundHeight).
	        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, 0 + roundWidth * 2, getHeight()), 90, 90);
	        path.close();
	        bitmapCanvas.drawPath(path, maskPaint);
        }
        {
	        path = new Path();
	        path.moveTo(getWidth() -  roundWidth, getHeight());
	        path.lineTo(getWidth(), getHeight());
	        path.lineTo(getWidth(), getHeight() - roundHeight);
	        // From the right point (width, height - roundHeight) a 90 sweep reaches the bottom
	        // point (width - roundWidth, height).
	        path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
	        path.close();
	        bitmapCanvas.drawPath(path, maskPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The offscreen bitmap is released right after use, so the next draw allocates again.
        bitmap.recycle();
    }
}
