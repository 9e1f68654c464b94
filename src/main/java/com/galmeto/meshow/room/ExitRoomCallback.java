/*
 * Reacts to a BooleanCallback answer for a ChatRoom: false is ignored, while true tears the room
 * down and skips the popup step when no popup layer exists.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.room.mode.BooleanCallback;

/**
 * 结果为 true 时关闭房间弹出层并退出房间
 */
final class ExitRoomCallback implements BooleanCallback {
    private ChatRoom room;

    ExitRoomCallback(ChatRoom room) {
        this.room = room;
    }

    public final void onResult(boolean isAnchorClosed) {
        if (isAnchorClosed) {
            if (room.getRoomPopupLayer() != null) {
                room.getRoomPopupLayer().dismiss();
            }
            room.finish();
        }
    }
}
