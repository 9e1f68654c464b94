/*
 * Supplies the popup framework with a view built on demand. createView builds a padded vertical
 * layout holding one full-width button the first time, then returns that same view until release
 * drops it. clickListener is read only while building, so a listener set after the first
 * createView takes effect only after release.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.poplayout.PopupContent;

/**
 * Bottom popup with one operation on a post, labelled by the string given (delete or report).
 * Tapping it calls clickListener, which the owner sets before attaching the popup.
 */
public class OperationMenuView implements PopupContent {
	private Context context;
	private int textRes;
	private View view;
	public View.OnClickListener clickListener;

	public OperationMenuView(Context context, int textRes) {
		this.context = context;
		this.textRes = textRes;
	}

	@Override
	public View createView() {
		if (view == null) {
			// Ten density units in pixels: at a density of 2.0 this is 20 px on each side.
			int pad = (int) (10 * AppConfig.density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			Button item = new Button(context);
			item.setId(R.id.rootfirst);
			item.setText(textRes);
			item.setOnClickListener(clickListener);
			root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view = root;
		}
		return view;
	}

	@Override
	public void release() {
		view = null;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}

	/**
	 * Transparent, so only the layout's padding and the button show.
	 */
	@Override
	public Drawable getBackground() {
		return new ColorDrawable(Color.TRANSPARENT);
	}
}
