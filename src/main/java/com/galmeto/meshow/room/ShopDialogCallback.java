/*
 * Completes a shop-dialog click that the chat room deferred through onVideoEvent. It closes the
 * dialog and, only on success, opens Shop on the tab given by the parent message's arg1, with
 * request code 2.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.room.mode.BooleanCallback;
import com.galmeto.meshow.shop.Shop;

final class ShopDialogCallback implements BooleanCallback {

	private ShopDialogClickListener parent;

	private DialogInterface dialog;

	ShopDialogCallback(ShopDialogClickListener parent, DialogInterface dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onResult(boolean success) {
		// The dialog closes on both outcomes; a failed result leaves the shop unopened.
		dialog.dismiss();
		if (success) {
			Intent intent = new Intent(parent.owner.chatRoom, Shop.class);
			intent.putExtra("tabIdx", parent.message.arg1);
			intent.putExtra("roomId", ChatRoom.getRoomId(parent.owner.chatRoom));
			parent.owner.chatRoom.startActivityForResult(intent, 2);
		}
	}

}
