package com.galmeto.meshow.room.mode;

import org.json.JSONObject;

/**
 * A part of the video layout that may consume a room socket message. True means handled.
 */
interface SocketMessageHandler {
	boolean onMsgHandled(int tag, JSONObject json);
}
