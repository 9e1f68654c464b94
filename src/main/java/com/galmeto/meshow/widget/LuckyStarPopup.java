/*
 * Wraps a plain TextView in a non-focusable PopupWindow sized to its text, and shows it at the top
 * centre of the activity's decor view.
 */
package com.galmeto.meshow.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip over the top of a room about the lucky-star list; the room dismisses it after a
 * while.
 */
public class LuckyStarPopup {
	private Activity activity;
	private PopupWindow window;
	private TextView text;

	public LuckyStarPopup(Activity activity) {
		this.activity = activity;
		text = new TextView(activity);
		window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
	}

	public final void show() {
		// Does nothing after release or once the activity is finishing.
		if (window != null && !activity.isFinishing()) {
			window.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public final void setMessage(int resId) {
		if (text != null) {
			text.setText(resId);
		}
	}

	public final void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * After this, the other methods find null fields and do nothing, so the popup cannot be shown
	 * again.
	 */
	public final void release() {
		dismiss();
		window = null;
		text = null;
	}
}
