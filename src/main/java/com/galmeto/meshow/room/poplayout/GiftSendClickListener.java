package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.Gift;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * The send button of the gift panel: sends the selected gift, giftNum times, to the chosen user.
 */
final class GiftSendClickListener implements View.OnClickListener {
	private GiftPopup popup;

	GiftSendClickListener(GiftPopup gp) {
		popup = gp;
	}

	@Override
	public void onClick(View v) {
		// A missing recipient or selection shows a toast and leaves the panel as it is.
		if (popup.chatUser == null || popup.chatUser.userId <= 0) {
			MeshowUtils.showShortToastRes(popup.context, R.string.kk_send_to_who);
			return;
		}
		Gift gift = GiftScroller.getSelectedGift();
		if (gift == null) {
			MeshowUtils.showShortToastRes(popup.context, R.string.kk_select_a_gift);
			return;
		}
		if (popup.chatListener != null) {
			popup.chatListener.onDismissed();
		}
		if (popup.sendListener != null) {
			popup.sendListener.sendGift(gift, popup.chatUser, GiftPopup.giftNum);
		}
	}
}
