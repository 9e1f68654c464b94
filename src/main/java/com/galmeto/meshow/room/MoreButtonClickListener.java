package com.galmeto.meshow.room;

import android.view.View;

/**
 * The chat bar's "more" button: toggles the panel of photo buttons, closing the emoticon panel and
 * the keyboard when it opens.
 */
final class MoreButtonClickListener implements View.OnClickListener {
	private ChatBarController chatBar;

	MoreButtonClickListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public void onClick(View v) {
		if (chatBar.closeMoreView()) {
			return;
		}
		chatBar.closeEmoView();
		chatBar.hideKeyboard();
		chatBar.moreView.setVisibility(View.VISIBLE);
	}
}
