/*
 * Send button of the stock dialog. It checks for a recipient and a selected gift, then sends the
 * dialog's bag gift in the quantity of its full stock.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.Gift;
import com.galmeto.meshow.room.gift.GiftSelection;
import com.galmeto.meshow.util.MeshowUtils;

final class SendGiftClickListener2 implements View.OnClickListener {
	private GiftSelection gift;
	private GiftPopup popup;

	SendGiftClickListener2(GiftPopup gp, GiftSelection g) {
		popup = gp;
		gift = g;
	}

	@Override
	public void onClick(View v) {
		int userId = popup.chatUser.userId;
		// A non-positive userId means no recipient is set; a toast shows and the dialog stays
		// open.
		if (userId <= 0) {
			MeshowUtils.showShortToastRes(
					popup.context, R.string.kk_send_to_who);
			return;
		}

		Gift g = popup.giftScroller.getSelectedGift();
		if (g == null) {
			MeshowUtils.showShortToastRes(
					popup.context, R.string.kk_select_a_gift);
			return;
		}

		// Something is sent only when the scroller's selection is a bag gift, and what is sent is
		// the dialog's own gift, not g. Otherwise the dialog just closes.
		if (g instanceof GiftSelection) {
			if (popup.chatListener != null)
				popup.chatListener.onDismissed();
			if (popup.sendListener != null && popup.chatUser != null) {
				// The dialog's gift is sent, as many as its stock.
				int stock = (int) gift.getStock();
				popup.sendListener.sendGift(gift, popup.chatUser, stock);
			}
		}
		// Dismissing runs DismissListener, which clears popup.dialog and calls
		// chatListener.onDismissed again.
		popup.dialog.dismiss();
	}
}
