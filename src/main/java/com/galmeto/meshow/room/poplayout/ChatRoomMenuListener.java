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
		// The popup layer is dismissed first for every type, including the visitor path.
		ChatRoom.getRoomPopupLayer(this.room).dismiss();
		// Visitors may only open a user card (-1); any other type posts message 256 and stops.
		if (this.room.isVisitor && type != -1) {
			Message msg = ChatRoom.getHandler(this.room).obtainMessage(256);
			ChatRoom.getHandler(this.room).sendMessage(msg);
			return;
		}
		switch (type) {
			case -1://UserCard
			{
				ChatRoom.openUserCardFor(this.room, userId);
				break;
			}
			case 2: //atTo
			{
				ChatUser user = new ChatUser(userId, name);
				ChatRoom.getChatTo(this.room).userId = userId;
				ChatRoom.getChatTo(this.room).name = name;
				// Ids of 0 or below and users already listed are skipped; at 4 entries the oldest
				// is dropped first.
				if (!ChatRoom.getChatToList(this.room).contains(ChatRoom.getChatTo(this.room)) && ChatRoom.getChatTo(this.room).userId > 0) {
					if (ChatRoom.getChatToList(this.room).size() >= 4) {
						ChatRoom.getChatToList(this.room).remove(0);
					}
					ChatRoom.getChatToList(this.room).add(user);
				}
				Message message = ChatRoom.getHandler(this.room).obtainMessage(257, user);
				ChatRoom.getHandler(this.room).sendMessage(message);
				break;
			}
			case 4://action
			{
				String url =  ApiHelper.buildActionMessage(userId);
				ChatRoom.getRoomMessageManager(this.room).sendMessage(url);
				break;
			}
			case 3://kick
			{
				// An open gift dialog is closed before the kick dialog takes its slot.
				if (ChatRoom.getGiftDialog(this.room) != null) {
					ChatRoom.getGiftDialog(this.room).dismiss();
				}
				String dialogTitle = ApiHelper.buildKickMessage(userId);
				Dialog dialog = ChatRoom.showKickDialogFor(this.room, name, dialogTitle);
				ChatRoom.setGiftDialog(this.room, dialog);
				break;
			}
			case 1://gift
			{
				Message message = ChatRoom.getHandler(this.room).obtainMessage(144);
				ChatRoom.getGiftTarget(this.room).userId = userId;
				ChatRoom.getGiftTarget(this.room).name = name;
				if (!ChatRoom.getRecentChatListOf(this.room).contains(ChatRoom.getGiftTarget(this.room))) {
					// This check uses > 4, so the recent list can hold five entries.
					if (ChatRoom.getRecentChatListOf(this.room).size() > 4) {
						ChatRoom.getRecentChatListOf(this.room).remove(0);
					}
					ChatUser user = new ChatUser(ChatRoom.getGiftTarget(this.room));
					ChatRoom.getRecentChatListOf(this.room).add(user);
				}
				ChatRoom.getHandler(this.room).sendMessage(message);
				break;
			}
		}
	}
}
