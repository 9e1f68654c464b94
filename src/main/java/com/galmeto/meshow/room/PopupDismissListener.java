/*
 * When the gift sender's popup is dismissed, clears the gift-sending flag on that sender's chat
 * room.
 */
package com.galmeto.meshow.room;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.GiftSender;

/**
 * 礼物发送弹窗消失监听器
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    private GiftSender sender;

    public PopupDismissListener(GiftSender sender) {
        this.sender = sender;
    }

    @Override
    public void onDismiss() {
        ChatRoom.setGiftSending(sender.chatRoom, false);
    }
}
