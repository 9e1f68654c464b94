/*
 * Handles a shop dialog button by opening Shop on the tab stored in the message's arg1. If the
 * chat room's onVideoEvent takes a ShopDialogCallback, opening is deferred to that callback;
 * otherwise it happens now.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.galmeto.meshow.shop.Shop;

final class ShopDialogClickListener implements DialogInterface.OnClickListener {
	final RoomMessageHandler owner;
	final Message message;

	ShopDialogClickListener(RoomMessageHandler act, Message msg) {
		owner = act;
		message = msg;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// A true return defers both the dismiss and the launch to ShopDialogCallback, which reads
		// the owner and message fields.
		if (owner.chatRoom.onVideoEvent(new ShopDialogCallback(this, dialog))) {
			// do nothing
		} else {
			dialog.dismiss();
			Intent intent = new Intent(owner.chatRoom, Shop.class);
			intent.putExtra("tabIdx", message.arg1);
			intent.putExtra("roomId", ChatRoom.getRoomId(owner.chatRoom));
			// Uses request code 2, the same one ShopDialogCallback uses, so either path returns to
			// the same result handling.
			owner.chatRoom.startActivityForResult(intent, 2);
		}
	}
}
