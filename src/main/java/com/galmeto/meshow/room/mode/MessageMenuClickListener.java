/*
 * Click handler for the popup delete menu: a click on the rootfirst view opens the
 * delete-confirmation dialog, and the popup is dismissed whatever view was clicked.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

import com.galmeto.meshow.R;

final class MessageMenuClickListener implements View.OnClickListener {
	private ChatMessage message;
	private MessageListAdapter owner;

	MessageMenuClickListener(MessageListAdapter owner, ChatMessage message) {
		this.owner = owner;
		this.message = message;
	}

	public final void onClick(View view) {

		if (view.getId() == R.id.rootfirst) {
			owner.showDeleteDialog(message);
			owner.detailPopup.dismiss();
		}

		owner.detailPopup.dismiss();
	}
}
