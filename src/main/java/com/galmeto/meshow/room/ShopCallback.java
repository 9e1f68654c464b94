/*
 * Callback for ChatRoom.onVideoEvent from ShopPopupClickListener. It always dismisses that
 * listener's dialog; only when given true does it flag the video layout and open Shop on tab 1 for
 * result, with request code 2.
 */
package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.room.mode.BooleanCallback;
import com.galmeto.meshow.shop.Shop;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;

final class ShopCallback implements BooleanCallback {

    private ShopPopupClickListener parent;

    ShopCallback(ShopPopupClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(boolean conflict) {
        parent.dialog.dismiss();
        if (conflict) {
            Intent intent = new Intent(parent.popup.room, Shop.class);
            intent.putExtra("tabIdx", 1);
            RoomVideoChatLayout videoLayout = ChatRoom.getVideoLayout(parent.popup.room);
            videoLayout.setVideoDisableWhenPaused(true);
            parent.popup.room.startActivityForResult(intent,
                    2);
        }
    }
}
