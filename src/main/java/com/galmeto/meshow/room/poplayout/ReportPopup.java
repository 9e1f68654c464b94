/*
 * Builds and caches a vertical layout with the confirmation text and an OK and a cancel button.
 * The buttons are wired to the two public listeners as they stand at build time. The popup manager
 * places it full width near the screen bottom on a translucent dark background.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

/**
 * Bottom popup asking to confirm a report; its two buttons run confirmListener and
 * cancelListener, which the owner sets.
 */
public final class ReportPopup implements PopupContent {
	private Context context;
	private View view;
	/**
	 * Set both listeners before createView; a button takes the value then, and later changes are
	 * not seen until release and a rebuild.
	 */
	public View.OnClickListener confirmListener;
	public View.OnClickListener cancelListener;

	public ReportPopup(Context context) {
		this.context = context;
	}

	@Override
	public View createView() {
		// The cached layout is returned, so its buttons keep the listeners they got when it was
		// first built.
		if (view != null) {
			return view;
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView text = new TextView(context);
		text.setText(R.string.kk_report_confirm);
		text.setTextColor(Color.WHITE);
		Button ok = new Button(context);
		ok.setText(R.string.kk_ok);
		ok.setOnClickListener(confirmListener);
		Button cancel = new Button(context);
		cancel.setText(R.string.kk_cancel);
		cancel.setOnClickListener(cancelListener);
		layout.addView(text);
		layout.addView(ok);
		layout.addView(cancel);
		view = layout;
		return view;
	}

	@Override
	public void release() {
		// Clearing view makes the next createView build a new layout. The listeners are cleared
		// too, so the owner must set them again before showing it.
		view = null;
		confirmListener = null;
		cancelListener = null;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		// The top edge sits 160dp above the screen bottom, e.g. 1920 - 160 × 3 = 1440 for a 1920
		// px screen at density 3.
		return (int) (AppConfig.screenHeight - 160 * AppConfig.density);
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}

	@Override
	public Drawable getBackground() {
		return new ColorDrawable(Color.parseColor("#B3000000"));
	}
}
