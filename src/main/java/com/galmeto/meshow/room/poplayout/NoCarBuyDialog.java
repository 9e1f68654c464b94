/*
 * Shows a dialog with OK and cancel buttons, where OK is handled by ShopPopupClickListener. Any
 * dialog already stored as the room's error dialog is dismissed first, and the new one is stored
 * in its place. As a result, only one such dialog stays open per room.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.DismissDialogClickListener;
import com.galmeto.meshow.room.ShopPopupClickListener;

public class NoCarBuyDialog {

	public void showNoCarDialog() {
		if (ChatRoom.getErrorDialog(room) != null)
			ChatRoom.getErrorDialog(room).dismiss();
		// The room itself serves as the dialog's Context, and the dialog cannot be closed by
		// touching outside it.
		final Dialog dialog = new Dialog(room, R.style.Theme_KKDialog);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(room).inflate(R.layout.kk_no_car_and_buy, null);
		Button ok = (Button) view.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new ShopPopupClickListener(this, dialog));
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new DismissDialogClickListener(this, dialog));
		dialog.setContentView(view);
		dialog.show();
		ChatRoom.setErrorDialog(room, dialog);
	}

	public NoCarBuyDialog(ChatRoom room) {
		this.room = room;
	}

	public final ChatRoom room;
}
