/*
 * Click handler for the send button. Guests, and users without a token, are sent to the main
 * panel. Otherwise the button's tag picks the path: the record tag switches the bar into record
 * mode with the text field disabled. Any other tag sends the field's text as a chat message.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;

final class SendClickListener implements View.OnClickListener {

	private ChatBarController chatBar;

	SendClickListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		if (chatBar.room.isChatInputBlocked()) {
			return;
		}
		if (!UserSettings.getInstance().isGuest() && UserSettings.getInstance().getToken() != null) {
			if (chatBar.emoView.isShown()) {
				chatBar.emoView.hide();
			}
			if (chatBar.moreView.isShown()) {
				chatBar.moreView.setVisibility(View.GONE);
			}

			// In record mode the label is cleared and the tag becomes the text-send value. The
			// next click therefore takes the send path, which re-enables the field.
			if (chatBar.sendButton.getTag().equals(chatBar.room.getString(R.string.kk_room_send_record))) {
				chatBar.sendButton.setText("");
				chatBar.sendButton.setTag(chatBar.room.getString(R.string.kk_room_send_text));
				chatBar.sendButton.setBackgroundResource(R.drawable.kk_room_text_btn);
				chatBar.recordText.setVisibility(View.VISIBLE);

				chatBar.hideKeyboard();

				chatBar.editText.setEnabled(false);
			} else {

				chatBar.editText.setEnabled(true);

				chatBar.updateSendState();

				String msg = chatBar.editText.getText().toString();

				// Empty text sends nothing, but the field is still re-enabled above.
				if (null != msg && !msg.equals("")) {

					// Clears the field before sending. The message text was already copied into
					// msg.
					chatBar.editText.setText("");
					int chattype = chatBar.room.getChatType();
					// The current chat target's userId goes into the message, and -1 means
					// everyone.
					String chattxt = ApiHelper.buildChatMessage(chattype,
							chatBar.room.getCurrentChatTo().userId, msg);
					chatBar.room.getMessageManager().send(chattxt);

					// switch to the tab that shows the sent message
					switch (chattype) {
					// Chat types 0 and 1 show tab 0, type 2 shows tab 1, and other types leave the
					// tab unchanged.
					case 0:
					case 1:
						chatBar.room.setTab(0);
						break;
					case 2:
						chatBar.room.setTab(1);
						break;
					}

					chatBar.hideKeyboard();
					chatBar.closeEmoView();
					chatBar.closeMoreView();
				}
			}
		} else {
			chatBar.room.openMainPanel();
		}
	}
}
