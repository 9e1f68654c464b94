/*
 * Seat avatar image with a rounded pink outline drawn over it. setAvatarPath cancels any running
 * load, shows a default picture for the gender, then loads the new path asynchronously. Passing
 * the current path again changes nothing. The outline is a square inset within a 40 dp area
 * centered in a seat a quarter of the screen wide.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

public class RoomSeatAvatar extends ImageView {
	Context context;
	private Paint paint = new Paint();
	private RectF bounds = new RectF();
	private final int seatWidth = AppConfig.screenWidth / 4;
	private final int topOffset = (int) ((seatWidth - 40 * AppConfig.density) / 2);
	private final float strokeWidth = 1 * AppConfig.density;
	private final float cornerRadius = 4 * AppConfig.density;
	private AsyncTask loadTask;
	private String avatarPath;

	public RoomSeatAvatar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#FF3973"));
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The left and right edges mirror each other, with a 1.5 dp inset: a 270 px seat at
		// density 3 gives left 75 + 4.5 = 79.5 and right 190.5, a 111 px (37 dp) wide box.
		bounds.left = topOffset + 1.5f * AppConfig.density;
		bounds.top = 1.5f * AppConfig.density;
		bounds.right = seatWidth - bounds.left;
		bounds.bottom = 40 * AppConfig.density - bounds.top;
	}

	public void setAvatarPath(final String path, int gender, boolean anim) {
		// The same path keeps the current image and any running load.
		if (avatarPath != null && avatarPath.equals(path)) {
			return;
		}
		if (loadTask != null) loadTask.cancel(true);
		// Gender 1 gets the men default; any other value gets the women default.
		if (gender == 1) {
			setImageResource(R.drawable.kk_default_avatar_small_men);
		} else {
			setImageResource(R.drawable.kk_default_avatar_small_women);
		}
		// With an empty path the gender default stays and avatarPath is cleared.
		if (TextUtils.isEmpty(path)) {
			this.avatarPath = null;
			return;
		}
		RoomSeatAvatarLoader loader = new RoomSeatAvatarLoader(RoomSeatAvatar.this, anim);
		// The path is recorded before the load starts, so a repeat call while it runs is ignored.
		this.avatarPath = path;
		loadTask = loader;
		loader.execute(new String[]{path});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the image, so the outline sits on top of it.
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
	}

}
