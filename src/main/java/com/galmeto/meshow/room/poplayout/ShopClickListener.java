package com.galmeto.meshow.room.poplayout;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.shop.Shop;

/**
 * The shop entry of the room info popup: opens the Shop on its VIP tab for the room, with
 * request 2 like the room's other shop entries. Visitors get the login popup.
 */
public final class ShopClickListener implements View.OnClickListener {
	private final ChatRoom room;

	public ShopClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		room.getRoomPopupLayer().dismiss();
		if (room.isVisitor) {
			room.showVisitorLogin();
			return;
		}
		Intent intent = new Intent(room, Shop.class);
		intent.putExtra("tabIdx", 0);
		intent.putExtra("roomId", ChatRoom.getRoomId(room));
		room.startActivityForResult(intent, 2);
	}
}
