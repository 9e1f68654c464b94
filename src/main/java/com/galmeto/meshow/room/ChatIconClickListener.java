package com.galmeto.meshow.room;

import android.util.Log;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.chat.ChatUser;

/**
 * Dispatches member actions by button index: 1 private chat, 2 gift, 3 kick dialog, 4 profile, 5
 * report, 6 user card.
 */
class ChatIconClickListener
    {
        final ChatRoom room;

        public void onIconClick(int whichBtn, ChatUser user)
        {
            Log.v(ChatRoom.getRoomTag(room),
                    "==>onIconClick:" + whichBtn + "," + user);
            // Nothing happens for your own user. While the room still needs entering, any button
            // calls enterRoom instead.
            if (user.userId == UserSettings
                    .getInstance().getActorId())
                return;
            else if(room.needEnterRoom)
            {
                room.enterRoom();
                return;
            }
            switch (whichBtn)
            {
            case 1:// 私信，进入私信界面
                // A new ChatUser carrying only the id and name goes into history and the chat bar.
                ChatUser toUser = new ChatUser(-1, null);
                toUser.userId = user.userId;
                toUser.name = user.name;

                ChatRoom.getChatTo(room).userId = toUser.userId;
                ChatRoom.getChatTo(room).name = toUser.name;
                // 添加到chatToList中
                if (!ChatRoom.getChatToHistory(room)
                        .contains(ChatRoom.getChatTo(room))
                        && ChatRoom.getChatTo(room).userId > 0)
                {
                    Log.v(ChatRoom.getRoomTag(room),
                            "mChatToList.add->" + ChatRoom.getChatTo(room).toString());
                    // Chat history holds at most 4 entries: with 4 present, index 0 is dropped
                    // before adding. Only positive user ids are added.
                    if (ChatRoom.getChatToHistory(room).size() >= 4)
                    {
                        ChatRoom.getChatToHistory(
                                room).remove(0);
                    }
                    ChatRoom.getChatToHistory(room).add(
                            toUser);
                }

                room.setTab(1);
                room.chatBar.onUserSelected(toUser, 1);
                break;
            case 2:// 送礼物，进入礼物界面
                ChatRoom.getGiftTarget(room).userId = user.userId;
                ChatRoom.getGiftTarget(room).name = user.name;
                // 添加到recentGiftList中
                if (!ChatRoom.getRecentChatListOf(room).contains(ChatRoom.getGiftTarget(room)))
                {
                    // Removal only happens above 4 entries, so this list reaches 5. For example, 4
                    // entries plus one add gives 5, and at 5 the oldest is dropped before adding.
                    if (ChatRoom.getRecentChatListOf(room).size() > 4)
                    {
                        ChatRoom.getRecentChatListOf(room).remove(0);
                    }
                    // Adds a new ChatUser built from the gift target, not the target object
                    // itself.
                    ChatUser recentUser = new ChatUser(
                            ChatRoom.getGiftTarget(room));
                    ChatRoom.getRecentChatListOf(room).add(
                            recentUser);
                }
                room.setTab(0);
                room.onGiftBtnClick(null);
                break;
            case 3:// 踢人/禁言/用户卡
                // One dialog is kept in the gift-dialog slot: any previous one is dismissed and
                // replaced by the kick dialog.
                if(ChatRoom.getGiftDialog(room) != null)
                    ChatRoom.getGiftDialog(room).dismiss();
                String url = ApiHelper.getUserCardUrl(user.userId);
                ChatRoom.setGiftDialog(room, ChatRoom.showKickDialogFor(
                        room, user.name, url));
                break;
            case 4:// 查看资料
                String profileUrl = ApiHelper.getUserProfileUrl(user.userId);
                ChatRoom.getRoomMessageManager(room).sendRequest(profileUrl);
                break;
                
            case 5:
                HttpTask task = HttpTaskManager.getInstance()
                .newReportRoomSimpleTask(user.userId, ChatRoom.getRoomId(room));
                // The report is queued on the room's request queue, and its result arrives
                // asynchronously.
                room.requestQueue.add(task);
                break;
                
            case 6:
                ChatRoom.openUserCardFor(room, user.userId);
                break;
            }
        }

        ChatIconClickListener(ChatRoom room)
        {
            this.room = room;
        }
    }
