package com.galmeto.meshow.util.widget;

import android.app.Activity;
import android.view.View;

import com.galmeto.meshow.R;

/**
 * The login screen's keyboard handler: when the root shrinks by more than a quarter of its
 * height (the keyboard opened) the top picture (login_top_bg) is hidden so the fields and the
 * login button stay in view; when it grows back the picture returns.
 */
public class KeyboardSizeListener implements KeyboardLayout.OnSizeChangedListener {

	private Activity activity;

	public KeyboardSizeListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (oldh == 0 || w != oldw) {
			return;
		}
		View top = activity.findViewById(R.id.login_top_bg);
		if (top == null) {
			return;
		}
		if (h < oldh - oldh / 4) {
			top.setVisibility(View.GONE);
		} else if (h > oldh + h / 4) {
			top.setVisibility(View.VISIBLE);
		}
	}
}
