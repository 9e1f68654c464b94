/*
 * Forwards touches above the room info popup to the chat room's top bar. dispatchTouch takes a raw
 * action and coordinates. Only when y lies above popLayout.getYOffset() does it build a new
 * MotionEvent stamped with the current uptime and pass it to the top bar controller. It returns
 * whether the controller consumed the event.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galmeto.meshow.room.ChatRoom;

public class RoomTopBarTouchInterceptor {
	public final ChatRoom chatRoom;
	public final RoomInfoPopLayout popLayout;
	@SuppressLint({ "Recycle", "NewApi" })
	public boolean dispatchTouch(int action, float x, float y) {
		boolean handl = false;
		// Touches at or below the popup's top offset are not forwarded, so false is returned.
		if(y < popLayout.getYOffset()){
			MotionEvent newEv = MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					action, x, y, 0);
			handl = ChatRoom.getTopBarController(chatRoom).dispatchTouch(newEv);
		}
		return handl;
	}

	public RoomTopBarTouchInterceptor(ChatRoom r, RoomInfoPopLayout k) {
		chatRoom = r;
		popLayout = k;
	}

}
