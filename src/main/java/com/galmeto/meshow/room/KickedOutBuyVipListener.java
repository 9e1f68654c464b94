package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.shop.Shop;

/**
 * "Buy VIP" button of the "kicked out" dialog: opens the shop on its VIP tab and leaves the room.
 */
final class KickedOutBuyVipListener implements View.OnClickListener {
	private Dialog dialog;
	private ChatRoom room;
	private int roomId;

	KickedOutBuyVipListener(Dialog dialog, ChatRoom room, int roomId) {
		this.dialog = dialog;
		this.room = room;
		this.roomId = roomId;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(room, Shop.class);
		intent.putExtra("tabIdx", 0);
		intent.putExtra("roomId", roomId);
		room.startActivity(intent);
		room.finish();
	}
}
