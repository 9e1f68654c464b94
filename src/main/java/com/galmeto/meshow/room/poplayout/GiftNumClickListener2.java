/*
 * Opens the recipient picker beside the send-to label, listing every chatUsers name in order;
 * SendToSelectListener applies the choice.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;

final class GiftNumClickListener2 implements View.OnClickListener {
	final TextView sendToView;
	final GiftPopup popup;

	GiftNumClickListener2(GiftPopup gp, TextView tv) {
		popup = gp;
		sendToView = tv;
	}

	@Override
	public void onClick(View v) {
		int size = popup.chatUsers.size();
		String[] items = new String[size];
		int l = size;
		for (int i = 0; i < l; i++) {
			items[i] = popup.chatUsers.get(i).name;
		}
		ChatToPopup chatTo = new ChatToPopup(popup.context, items);
		// The height leaves 25 dp per user plus 49 dp. With screenHeight 1920, density 2 and four
		// users: 1920 - 200 - 98 = 1622.
		int height = (int) (AppConfig.screenHeight - 25 * size
				* AppConfig.density - 49 * AppConfig.density);
		int[] location = new int[2];
		sendToView.getLocationOnScreen(location);
		int chatViewLeft = location[0];
		// The list width is the screen width minus 222 dp, applied only when positive; for example
		// 1080 - 444 = 636.
		int popListWidth = (int) (AppConfig.screenWidth
				- 222 * AppConfig.density);
		if (popListWidth > 0) {
			chatTo.setListWidth(popListWidth);
		}
		// The popup's width ends 3 dp left of the label's on-screen left edge.
		chatTo.setWidth((int) (chatViewLeft - 3 * AppConfig.density));
		chatTo.setHeight(height);
		chatTo.setListener(new SendToSelectListener(this));
		popup.popupHelper.attach(chatTo);
		popup.popupHelper.show();
	}
}
