/*
 * Hands a member action back to RoomMessageHistory. The action, user id and name go into an
 * Intent, which is set as an OK result before finish is called.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Intent;

import com.galmeto.meshow.room.chat.RoomMessageHistory;

public class MemberActionReceiver{
	public void sendResult(int action, int userId, String userName) {
		Intent intent = new Intent();
		intent.putExtra("action", action);
		intent.putExtra("userid", userId);
		intent.putExtra("name", userName);
		RoomMessageHistory.getInstance().setResult(Activity.RESULT_OK, intent);
		RoomMessageHistory.getInstance().finish();
	}
}
