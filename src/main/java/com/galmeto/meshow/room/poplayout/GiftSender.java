/*
 * Sends a gift to a room member as a message through the room's message manager. Visitors are sent
 * to the login prompt instead, and no new send starts while one is in progress. The recipient is
 * recorded and tab 0 selected before sending. For gifts that are not a GiftSelection, the popup
 * layer is then closed through a dismiss listener.
 */
package com.galmeto.meshow.room.poplayout;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.PopupDismissListener;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.gift.Gift;
import com.galmeto.meshow.room.gift.GiftSelection;

public class GiftSender {
	public final ChatRoom chatRoom;

	public GiftSender(ChatRoom chatRoom) {
		this.chatRoom = chatRoom;
	}
	

	public void sendGift(Gift gift, ChatUser user, int count) {
		if (chatRoom.isVisitor) {
			ChatRoom.getPopupLayerOf(chatRoom).dismiss();
			chatRoom.showVisitorLogin();
			return;
		}
		if (ChatRoom.isGiftSending(chatRoom)) {
			return;
		}
		
		
		// 记录选中的人
		ChatRoom.getGiftTo(chatRoom).userId = user.userId;
		ChatRoom.getGiftTo(chatRoom).name = user.name;
		
		int sendGiftCount = count;

		int giftId = gift.getGiftId();
		
		chatRoom.setTab(0);

		String giftMsg = ApiHelper.getGiftSendMsg(giftId,
				user.userId, sendGiftCount,
				gift instanceof GiftSelection);
		ChatRoom.getMessageManagerOf(chatRoom).send(giftMsg);
		// Set only after the message goes out, so the check above blocks further sends while it
		// stays true.
		ChatRoom.setGiftSending(chatRoom, true);

		if (!(gift instanceof GiftSelection)) {
			// 关闭弹层, 关闭后由监听器处理
			ChatRoom.getPopupLayerOf(chatRoom).dismissListener = new PopupDismissListener(this);
			ChatRoom.getPopupLayerOf(chatRoom).dismiss();
		}
	}

}
