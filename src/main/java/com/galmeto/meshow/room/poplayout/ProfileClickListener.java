/*
 * Click handler for a member popup's profile button: closes the dialog, then reports action 0 with
 * the member's id and name.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;

final class ProfileClickListener implements View.OnClickListener{
	private MemberPopup popup;
	private Dialog dialog;
	ProfileClickListener(MemberPopup popup, Dialog dialog) {
		this.popup = popup;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (popup.listener != null) {
			popup.listener.sendResult(0, popup.userId, popup.userName);
		}
	}
}
