package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * Closes the "more" popup of the post screen.
 */
final class MorePopupClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	MorePopupClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.detailPopup != null)
			activity.detailPopup.dismiss();
	}
}
