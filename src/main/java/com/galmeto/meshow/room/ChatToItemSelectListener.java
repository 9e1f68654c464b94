/*
 * Applies a choice from the recipient popup. It writes the chosen user's id and name into the
 * room's current chat target, shows the name on the bar's label and dismisses the popup layer.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.widget.ImageView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.poplayout.ItemSelectListener;

import java.util.ArrayList;

final class ChatToItemSelectListener implements ItemSelectListener {

	private ArrayList<ChatUser> items;
	private ChatUser target;
	private ChatToClickListener owner;

	/**
	 * Takes the same list that built the popup names, so that popup position p matches items.get(p
	 * - 1).
	 */
	ChatToItemSelectListener(ChatToClickListener weakRef,
			ArrayList<ChatUser> userList, ChatUser selectUser) {
		owner = weakRef;
		items = userList;
		target = selectUser;
	}

	@Override
	public final void onItemSelected(int position) {
		// Valid positions run from 0 to items.size(), because of the leading "send to all" entry.
		// With 3 users, positions 0 to 3 are accepted and 4 is ignored.
		if (position < 0 || position > items.size()) {
			return;
		}
		// position 0 is "send to all", the rest map to the user list
		if (position == 0) {
			target.userId = -1;
			target.name = owner.chatBar.room.getString(R.string.kk_send_to_all);
			owner.chatBar.chatTo.setText(target.name);
			// Switching to everyone also unticks the private checkbox, since
			// PrivateCheckClickListener refuses to tick it for target -1.
			if (owner.chatBar.privateChecked) {
				owner.chatBar.privateChecked = false;
				ImageView mImgChecked = (ImageView) ((Activity) owner.chatBar.room)
						.findViewById(R.id.private_checkbox);
				mImgChecked.setImageResource(R.drawable.kk_uncheck_img);
			}
		} else {
			ChatUser user = items.get(position - 1);
			owner.chatBar.chatTo.setText(user.name);
			target.userId = user.userId;
			target.name = user.name;
		}

		owner.chatBar.room.getPopupLayer().dismiss();
	}
}
