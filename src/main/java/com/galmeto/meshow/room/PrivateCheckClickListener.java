/*
 * Click handler for the private-chat checkbox layout. It toggles the shared privateChecked flag
 * and its tick image, but only while input is not blocked.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

final class PrivateCheckClickListener implements View.OnClickListener {

	private ChatBarController chatBar;

	PrivateCheckClickListener(ChatBarController chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		if (chatBar.room.isChatInputBlocked()) {
			return;
		}
		// The clicked view is the layout, so the tick image is looked up inside it.
		ImageView mImgChecked = (ImageView) v.findViewById(R.id.private_checkbox);
		// Unticking is always allowed.
		if (chatBar.privateChecked) {
			chatBar.privateChecked = !chatBar.privateChecked;
			mImgChecked.setImageResource(R.drawable.kk_uncheck_img);
			return;
		}
		// private chat cannot be checked while sending to all
		if (chatBar.room.getCurrentChatTo() == null || chatBar.room.getCurrentChatTo().userId != -1) {
			mImgChecked.setImageResource(R.drawable.kk_check_img);
			chatBar.privateChecked = !chatBar.privateChecked;
		}
	}

}
