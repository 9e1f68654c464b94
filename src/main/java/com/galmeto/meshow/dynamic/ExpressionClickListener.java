package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * The emoticon button opens or closes the emoticon panel (closing the keyboard first). A visitor
 * is sent to log in.
 */
final class ExpressionClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	ExpressionClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (UserSettings.getInstance().isGuest()) {
			activity.startLogin();
			return;
		}
		if (activity.emoView.isShown()) {
			activity.emoView.hide();
		} else {
			MeshowUtils.hideKeyboard(activity, activity.commitInput);
			activity.emoView.show();
		}
	}
}
