package com.galmeto.meshow.room.poplayout;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.room.ChatRoom;

/**
 * The recharge entry of the gift panel (next to the balance): opens the payment screen for the
 * room. Visitors get the login popup.
 */
public final class NobleBuyClickListener implements View.OnClickListener {
	private final ChatRoom room;

	public NobleBuyClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		room.getRoomPopupLayer().dismiss();
		if (room.isVisitor) {
			room.showVisitorLogin();
			return;
		}
		Intent intent = new Intent(room, PaymentMethods.class);
		intent.putExtra("PaymentMethods.roomid", ChatRoom.getRoomId(room));
		room.startActivity(intent);
	}
}
