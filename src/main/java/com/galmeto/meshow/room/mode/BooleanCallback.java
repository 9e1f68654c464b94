package com.galmeto.meshow.room.mode;

/**
 * The deferred half of a room action that the video layout may hold back (see
 * RoomVideoChatLayout.interceptAction): onResult tells whether to go on with it.
 */
public interface BooleanCallback {
	void onResult(boolean result);
}
