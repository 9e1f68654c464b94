/*
 * A PopupContent that supplies an empty placeholder View. The view is created on the first
 * createView and returned again until release drops it. It is placed at x 0, 220 dp above the
 * screen bottom, full width, on a transparent background.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

public final class PopupViewProvider implements PopupContent {
	private Context context;
	private View view;

	public PopupViewProvider(Context ctx) {
		context = ctx;
	}

	@Override
	final public View createView() {
		if (view == null) {
			view = new View(context);
		}
		return view;
	}

	@Override
	public final int getXOffset() {
		return 0;
	}

	@Override
	final public int getYOffset() {
		// With screenHeight 1920 and density 2: 1920 - 440 = 1480.
		return (int) (AppConfig.screenHeight - 220 * AppConfig.density);
	}

	@Override
	public final int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}

	@Override
	public void release() {
		view = null;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(
				android.R.color.transparent);
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

}
