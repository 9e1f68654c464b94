/*
 * On a true result opens the ChatRoom's song choice; a false result leaves the room unchanged.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.room.mode.BooleanCallback;

final class RoomUpdateCallback implements BooleanCallback {
    private ChatRoom room;

    RoomUpdateCallback(ChatRoom room) {
        this.room = room;
    }

    public final void onResult(boolean updated) {
        if (updated) {
            room.openChoiceSong();
        }
    }

}
