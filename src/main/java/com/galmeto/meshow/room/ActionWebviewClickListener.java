/*
 * Click handler that sends a visitor to the main panel and anyone else to the ActionWebview page
 * for the apply-actor URL. The page opens here only when ChatRoom.onVideoEvent returns false;
 * otherwise ActionWebviewCallback opens it once it is given true.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ActionWebview;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;

final class ActionWebviewClickListener implements View.OnClickListener {

    /**
     * Package-visible so that ActionWebviewCallback can reach the room.
     */
    final ChatRoom room;

    ActionWebviewClickListener(ChatRoom chatRoom) {
        this.room = chatRoom;
    }

    @Override
    public void onClick(View v) {
        if(room.isVisitor){
            room.getRoomPopupLayer().dismiss();
            room.openMainPanel();
            return;
        }

        RoomVideoChatLayout videoLayout = ChatRoom.getVideoLayout(room);
        if (videoLayout != null) {
            // The layout is flagged before either path can start the new activity; the null check
            // covers a room that has no video layout.
            videoLayout.setVideoDisableWhenPaused(true);
        }

        final boolean checkRc = room.onVideoEvent(new ActionWebviewCallback(this));
        if (checkRc == false) {
            Intent intent = new Intent(room, ActionWebview.class);

            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", ApiHelper.getApplyActorUrl());
            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title",
                    room.getString(R.string.my_liveroom_request));
            room.startActivity(intent);
        }
    }
}
