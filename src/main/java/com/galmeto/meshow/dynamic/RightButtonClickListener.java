package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * The title bar's right button opens the delete (own post) or report popup.
 */
final class RightButtonClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	RightButtonClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showOperationPopup();
	}
}
