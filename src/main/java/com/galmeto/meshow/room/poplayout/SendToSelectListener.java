/*
 * Applies the recipient chosen in the picker. The picker closes first; then a position inside
 * chatUsers updates the label and popup.chatUser, and any other position changes nothing.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.meshow.room.chat.ChatUser;

final class SendToSelectListener implements ItemSelectListener {
	private GiftNumClickListener2 owner;

	SendToSelectListener(GiftNumClickListener2 g) {
		owner = g;
	}

	@Override
	public void onItemSelected(int position) {
		owner.popup.popupHelper.dismiss();
		if (position >= 0 && position < owner.popup.chatUsers.size()) {
			ChatUser selectedUser = owner.popup.chatUsers
					.get(position);
			owner.sendToView.setText(selectedUser.name);
			owner.popup.chatUser = selectedUser;
		}

	}

}
