/*
 * Callback given to ChatRoom.onVideoEvent by ActionWebviewClickListener. When given true it opens
 * ActionWebview on the apply-actor URL with the room-request title; when given false it does
 * nothing.
 */
package com.galmeto.meshow.room;

import android.content.Intent;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ActionWebview;
import com.galmeto.meshow.room.mode.BooleanCallback;

final class ActionWebviewCallback implements BooleanCallback {

    /**
     * Only its room field is read, as the Context for the Intent and as the source of the title
     * string.
     */
    private ActionWebviewClickListener parent;

    ActionWebviewCallback(ActionWebviewClickListener parent) {
        this.parent = parent;
    }

    @Override 
    public void onResult(boolean conflict) {
        if(conflict){
            final Intent intent = new Intent(parent.room, ActionWebview.class);

            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", ApiHelper.getApplyActorUrl());
            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title",
                    parent.room.getString(R.string.my_liveroom_request));
            parent.room.startActivity(intent);
        }
    }
}
