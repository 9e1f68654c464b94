/*
 * Click handler for the emoticon button. Unless input is blocked, it hides the keyboard. It then
 * sends guests to the main panel, or toggles the emoticon panel and closes the "more" panel.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.UserSettings;

final class EmotionClickListener implements View.OnClickListener {

	private ChatBarController chatBar;

	EmotionClickListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		if (chatBar.room.isChatInputBlocked()) {
			return;
		}
		chatBar.hideKeyboard();
		if (UserSettings.getInstance().isGuest()) {
			chatBar.room.openMainPanel();
		} else {
			if (chatBar.emoView.isShown()) {
				chatBar.emoView.hide();
			} else {
				chatBar.emoView.show();
			}
			if (chatBar.moreView.isShown()) {
				chatBar.moreView.setVisibility(View.GONE);
			}
		}
	}
}
