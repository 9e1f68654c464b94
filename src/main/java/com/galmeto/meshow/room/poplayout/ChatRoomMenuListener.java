/*
 * Handles a member menu choice in a chat room. It first dismisses the room's popup layer, then
 * acts on the type: -1 opens a name card, 2 sets a chat target, 4 sends a shut-up request, 3 shows
 * a kick confirmation and 1 sets a gift target. Any other type does nothing after the dismiss.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.os.Message;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.ChatUser;

public class ChatRoomMenuListener {
	public final ChatRoom room;
	
	public ChatRoomMenuListener(ChatRoom room){
		this.room = room;
	}

	public void onMenuClick(int type, int userId, String name){
		ChatRoom.getPopupLayerOf(this.room).dismiss();
		// Visitors may only open name cards; every other type posts message 256 to the room
		// handler and stops there.
		if (this.room.isVisitor && type != -1) {
			Message msg = ChatRoom.getHandler(this.room).obtainMessage(256);
			ChatRoom.getHandler(this.room).sendMessage(msg);
			return;
		}
		switch (type) {
			case -1://UserCard
			{
				ChatRoom.openNameCardOf(this.room, userId);
				break;
			}
			case 2: //atTo
			{
				ChatUser user = new ChatUser(userId, name);
				ChatRoom.getChatTo(this.room).userId = userId;
				ChatRoom.getChatTo(this.room).name = name;
				// Only a positive user id not already in the list is added. The list stays at four
				// or fewer, because at size four the oldest entry is removed before adding.
				if (!ChatRoom.getChatToListOf(this.room).contains(ChatRoom.getChatTo(this.room)) && ChatRoom.getChatTo(this.room).userId > 0) {
					if (ChatRoom.getChatToListOf(this.room).size() >= 4) {
						ChatRoom.getChatToListOf(this.room).remove(0);
					}
					ChatRoom.getChatToListOf(this.room).add(user);
				}
				Message message = ChatRoom.getHandler(this.room).obtainMessage(257, user);
				ChatRoom.getHandler(this.room).sendMessage(message);
				break;
			}
			case 4://action
			{
				String url =  ApiHelper.buildShutUpRequest(userId);
				ChatRoom.getMessageManagerOf(this.room).send(url);
				break;
			}
			case 3://kick
			{
				if (ChatRoom.getErrorDialog(this.room) != null) {
					ChatRoom.getErrorDialog(this.room).dismiss();
				}
				// The string from buildKickRequest is handed to showKickConfirmOf together with
				// the name.
				String dialogTitle = ApiHelper.buildKickRequest(userId);
				Dialog dialog = ChatRoom.showKickConfirmOf(this.room, name, dialogTitle);
				// The new dialog is stored as the error dialog, so the next kick choice dismisses
				// it first.
				ChatRoom.setErrorDialog(this.room, dialog);
				break;
			}
			case 1://gift
			{
				Message message = ChatRoom.getHandler(this.room).obtainMessage(144);
				ChatRoom.getGiftTo(this.room).userId = userId;
				ChatRoom.getGiftTo(this.room).name = name;
				if (!ChatRoom.getRecentChatList(this.room).contains(ChatRoom.getGiftTo(this.room))) {
					// Removal happens only when the size is above four, so after the add this list
					// can hold five entries.
					if (ChatRoom.getRecentChatList(this.room).size() > 4) {
						ChatRoom.getRecentChatList(this.room).remove(0);
					}
					ChatUser user = new ChatUser(ChatRoom.getGiftTo(this.room));
					ChatRoom.getRecentChatList(this.room).add(user);
				}
				ChatRoom.getHandler(this.room).sendMessage(message);
				break;
			}
		}
	}
}
