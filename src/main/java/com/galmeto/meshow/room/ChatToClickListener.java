/*
 * Opens the recipient picker when the recipient label is clicked. It does nothing while chat input
 * is blocked, and it sends guests to the main panel. For signed-in users it builds a name list
 * with "send to all" first and the room's chat-to users after it, sizes a popup and attaches it to
 * the room's popup layer. The popup reports the choice through ChatToItemSelectListener.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.poplayout.ChatToPopup;

import java.util.ArrayList;

final class ChatToClickListener implements View.OnClickListener {
	final ChatBarController chatBar;

	ChatToClickListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		if (chatBar.room.isChatInputBlocked()) {
			return;
		}
		// Closes both panels and the keyboard before any popup, so they never overlap the picker.
		chatBar.closeMoreView();
		chatBar.closeEmoView();
		chatBar.hideKeyboard();
		if (UserSettings.getInstance().isGuest()) {
			chatBar.room.openMainPanel();
		} else {
			ArrayList<ChatUser> userList = chatBar.room.getChatToList();
			ChatUser selectUser = chatBar.room.getCurrentChatTo();
			// There is one extra slot for "send to all", so list index i maps to user i - 1.
			int limit = userList.size() + 1;
			String[] itemNames = new String[limit];
			itemNames[0] = chatBar.room.getString(R.string.kk_send_to_all);

			for (int i = 1; i < limit; i++) {
				itemNames[i] = userList.get(i - 1).name;
			}

			ChatToPopup chatToPopup = new ChatToPopup(chatBar.room, itemNames);

			// Height shrinks by 124dp plus 30dp per user. For example, with density 2, screen
			// height 1920 and 3 users: 1920 - 248 - 180 = 1492 px. Width is the screen width minus
			// 189dp.
			chatToPopup.setHeight(AppConfig.screenHeight - (int) (124 * AppConfig.density)
					- (int) (30 * AppConfig.density * userList.size()));
			chatToPopup.setWidth((int) (AppConfig.screenWidth - 189 * AppConfig.density));

			chatToPopup.setListener(new ChatToItemSelectListener(this, userList, selectUser));
			chatBar.room.getPopupLayer().attach(chatToPopup);
			chatBar.room.getPopupLayer().show();
		}
	}
}
