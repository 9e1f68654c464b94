/*
 * Moves from the car dialog to the car list screen. A click closes the dialog, closes the chat
 * room's popup layer when the context is a ChatRoom, and starts UserCars with the stored user id
 * under the "userId" extra.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.main.UserCars;
import com.galmeto.meshow.room.ChatRoom;

/**
 * dismiss dialog
 * goto UserCars
 */
final class ViewCarsClickListener implements OnClickListener {
	
	private Dialog dialog;
	private int userId;
	private GrabParkClickListener owner;

	ViewCarsClickListener(GrabParkClickListener outInstance,Dialog d,int id){
		this.owner = outInstance;
		this.dialog = d;
		this.userId = id;
	}
	
	@Override
	public final void onClick(View v) {
		// Closes the dialog and the room info popup first.
		dialog.dismiss();
		// instanceof is false for null; any context that is not a ChatRoom skips closing the popup
		// layer but still starts UserCars.
		if (owner.popLayout.context != null && owner.popLayout.context instanceof ChatRoom){
			ChatRoom.getPopupLayerOf((ChatRoom) owner.popLayout.context).dismiss();
		}
		// The activity is started from the popup's context, the same one checked above.
		Intent intent = new Intent(owner.popLayout.context, UserCars.class);
		intent.putExtra("userId", this.userId);
		owner.popLayout.context.startActivity(intent);
	}
	
}
