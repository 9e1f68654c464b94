package com.galmeto.meshow.dynamic;

import android.widget.PopupWindow;

/**
 * When the "more" popup closes, the input goes back to its plain state.
 */
final class MorePopupItemListener implements PopupWindow.OnDismissListener {
	private MessageDetailedImage activity;

	MorePopupItemListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.closeInput();
	}
}
