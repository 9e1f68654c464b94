/*
 * Shop button of the no-car dialog. It first asks the room's onVideoEvent; when that returns
 * false, it dismisses the dialog and opens Shop on tab 1 for result code 2 right away. Otherwise
 * ShopCallback dismisses the dialog and opens the shop only once given true.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.poplayout.NoCarBuyDialog;
import com.galmeto.meshow.shop.Shop;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;

/**
 * 商店按钮监听器
 */
public final class ShopPopupClickListener implements View.OnClickListener {

    /**
     * Package-visible so that ShopCallback can reach the room and the dialog.
     */
    final NoCarBuyDialog popup;
    final Dialog dialog;

    public ShopPopupClickListener(NoCarBuyDialog popupLayer, Dialog dialog) {
        this.popup = popupLayer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        boolean conflict = popup.room.onVideoEvent(new ShopCallback(this));
        if (!conflict) {
            dialog.dismiss();
            Intent intent = new Intent(popup.room, Shop.class);
            intent.putExtra("tabIdx", 1);
            RoomVideoChatLayout videoLayout = ChatRoom.getVideoLayout(popup.room);
            videoLayout.setVideoDisableWhenPaused(true);
            popup.room.startActivityForResult(intent, 2);
        }
    }
}
