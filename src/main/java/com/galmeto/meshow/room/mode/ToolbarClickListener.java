/*
 * On a toolbar click, creates the panel's LoadingDialog the first time with the clicked view's
 * context, then leaves it unchanged on later clicks.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

import com.galmeto.meshow.widget.LoadingDialog;

final class ToolbarClickListener implements View.OnClickListener {
	private RoomDynamicPanel owner;

	ToolbarClickListener(RoomDynamicPanel owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		if (owner.loadingDialog == null) {
			owner.loadingDialog = new LoadingDialog(view.getContext());
		}
	}
}
