package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * The report entry of the room info popup: reports the room (10003016); the room shows the
 * toast when the server answers. Visitors get the login popup.
 */
public final class RoomReportClickListener implements View.OnClickListener {
	private final ChatRoom room;

	public RoomReportClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		room.getRoomPopupLayer().dismiss();
		if (room.isVisitor) {
			room.showVisitorLogin();
			return;
		}
		if (MeshowUtils.getNetworkType(room) == 0) {
			MeshowUtils.showShortToastRes(room, R.string.kk_error_no_network);
			return;
		}
		HttpTaskManager.getInstance().newReportRoomTask(ChatRoom.getRoomId(room),
				UserSettings.getInstance().getActorId(), "");
	}
}
