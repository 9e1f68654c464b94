package com.galmeto.meshow.main.rank;

import android.widget.PopupWindow;

/**
 * When the rank-type dropdown closes, the title arrow turns back down.
 */
final class RankPopupListener implements PopupWindow.OnDismissListener {
	private RankActivity activity;

	RankPopupListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		if (activity.titleArrow != null)
			RankActivity.rotateTitleArrow(activity, 180f, 0f, false);
	}
}
