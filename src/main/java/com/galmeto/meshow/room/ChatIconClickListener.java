/*
 * Handles taps on a room member's action icons and dispatches on the button number to private
 * chat, gift sending, the kick dialog, the profile link, a report task or the name card. Each
 * branch reads and updates shared ChatRoom state through its static accessors, such as the chat
 * target, the gift target and their recent lists. Taps on the user's own entry are ignored, and
 * taps made while the socket is down only trigger a reconnect.
 */
package com.galmeto.meshow.room;

import android.util.Log;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.chat.ChatUser;

class ChatIconClickListener
    {
        final ChatRoom room;

        public void onIconClick(int whichBtn, ChatUser user)
        {
            Log.v(ChatRoom.getTag(room),
                    "==>onIconClick:" + whichBtn + "," + user);
            // Clicks whose user is the current actor are dropped before any state changes.
            if (user.userId == UserSettings
                    .getInstance().getActorId())
                return;
            else if(!room.isConnected())
            {
                // A reconnect starts only when no room-info fetch is in flight, and in both cases
                // this click is discarded and must be repeated once connected.
                if (!RoomInfoFetchThread.isRunning())
                    room.startToConnectSocket();
                return;
            }
            switch (whichBtn)
            {
            case 1:// 私信，进入私信界面
                // toUser is a separate object from the room's chat target, so the list entry and
                // the chat bar keep these values when a later click overwrites chatTo's fields.
                ChatUser toUser = new ChatUser(-1, null);
                toUser.userId = user.userId;
                toUser.name = user.name;

                ChatRoom.getChatTo(room).userId = toUser.userId;
                ChatRoom.getChatTo(room).name = toUser.name;
                // 添加到chatToList中
                if (!ChatRoom.getChatToListOf(room)
                        .contains(ChatRoom.getChatTo(room))
                        && ChatRoom.getChatTo(room).userId > 0)
                {
                    Log.v(ChatRoom.getTag(room),
                            "mChatToList.add->" + ChatRoom.getChatTo(room).toString());
                    // At most four chat targets are kept: with four already stored, the oldest at
                    // index 0 is evicted before the new one is added.
                    if (ChatRoom.getChatToListOf(room).size() >= 4)
                    {
                        ChatRoom.getChatToListOf(
                                room).remove(0);
                    }
                    ChatRoom.getChatToListOf(room).add(
                            toUser);
                }

                room.setTab(1);
                room.chatBar.setChatTarget(toUser, 1);
                break;
            case 2:// 送礼物，进入礼物界面
                ChatRoom.getGiftTo(room).userId = user.userId;
                ChatRoom.getGiftTo(room).name = user.name;
                // 添加到recentGiftList中
                if (!ChatRoom.getRecentChatList(room).contains(ChatRoom.getGiftTo(room)))
                {
                    // This check uses > 4, so the recent list can hold five entries: at size 4 the
                    // add makes 5, and at size 5 the oldest entry is removed first.
                    if (ChatRoom.getRecentChatList(room).size() > 4)
                    {
                        ChatRoom.getRecentChatList(room).remove(0);
                    }
                    ChatUser recentUser = new ChatUser(
                            ChatRoom.getGiftTo(room));
                    ChatRoom.getRecentChatList(room).add(
                            recentUser);
                }
                room.setTab(0);
                room.onGiftBtnClick(null);
                break;
            case 3:// 踢人/禁言/用户卡
                if(ChatRoom.getErrorDialog(room) != null)
                    ChatRoom.getErrorDialog(room).dismiss();
                String url = ApiHelper.getUserCardUrl(user.userId);
                ChatRoom.setErrorDialog(room, ChatRoom.showKickConfirmOf(
                        room, user.name, url));
                break;
            case 4:// 查看资料
                String profileUrl = ApiHelper.getUserProfileUrl(user.userId);
                ChatRoom.getMessageManagerOf(room).send(profileUrl);
                break;
                
            case 5:
                // The report is not sent here; the task is only queued in the room's taskBuffer.
                HttpTask task = HttpTaskManager.getInstance()
                .newReportRoomSimpleTask(user.userId, ChatRoom.getRoomId(room));
                room.taskBuffer.add(task);
                break;
                
            case 6:
                ChatRoom.openNameCardOf(room, user.userId);
                break;
            }
        }

        ChatIconClickListener(ChatRoom room)
        {
            this.room = room;
        }
    }
