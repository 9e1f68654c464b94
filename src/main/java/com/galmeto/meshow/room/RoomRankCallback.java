/*
 * Callback for ChatRoom.onVideoEvent. When given true, it flags the video layout, sends the rank
 * URL through the room's message manager and opens RoomRankList for this room's id; when given
 * false it does nothing.
 */
package com.galmeto.meshow.room;

import android.content.Intent;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.meshow.room.mode.BooleanCallback;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;

final class RoomRankCallback implements BooleanCallback {

    private ChatRoom room;

    RoomRankCallback(ChatRoom chatRoom) {
        this.room = chatRoom;
    }

    @Override 
    public void onResult(boolean conflict) {
        if(conflict){
            final Intent intent = new Intent(room, RoomRankList.class);
            // Brings an existing RoomRankList to the front instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", ChatRoom.getRoomId(room));

            RoomVideoChatLayout videoLayout = ChatRoom.getVideoLayout(room);
            videoLayout.setVideoDisableWhenPaused(true);

            String url = ApiHelper.getRankUrl();
            room.getMessageManager().send(url);
            room.startActivity(intent);
        }
    }
}
