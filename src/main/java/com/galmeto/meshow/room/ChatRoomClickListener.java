/*
 * Dismisses the room popup layer first, then sends a visitor to the main panel or hands anyone
 * else to ChatRoom.buyCar.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class ChatRoomClickListener implements View.OnClickListener {

	private ChatRoom room;
	
	ChatRoomClickListener(ChatRoom chatRoom) {
		this.room = chatRoom;
	}
	
	@Override
	public void onClick(View v) {
		room.getRoomPopupLayer().dismiss();
		if(room.isVisitor){
			room.openMainPanel();
			return;
		}
		room.buyCar();
	}

}
