/*
 * Handles a tap on the video row of the top bar's mode list. It cancels any queued hide, ignores
 * the tap while the list is animating, and saves 1 as the preferred play mode. It then either
 * switches the room layout from mode 4 to 1 or only restores the collapsed switch button, and
 * finally queues the 5000 ms auto-hide again.
 */
package com.galmeto.meshow.room;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * 视频模式Listener
 * 
 */
final class VideoModeClickListener implements OnClickListener {

	private RoomTopBarController controller;

	VideoModeClickListener(RoomTopBarController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// Removing the queued hide keeps the bar up while the mode changes; a new one is queued
		// below.
		controller.handler.removeMessages(2);
		if (controller.topList.getAnimation() != null
				&& !controller.topList.getAnimation().hasEnded()) { return; }
		
		// The preference is saved separately for slow mobile networks and for any other
		// connection.
		if(MeshowUtils.isSlowMobileNetwork(controller.context)) {
			UserSettings.getInstance().setRoomPlayMode2g(1);
		} else {
			UserSettings.getInstance().setRoomPlayModeWifi(1);
		}
		
		// Only a room in mode 4 is switched; onModeChanged then redraws the button for the 4 to 1
		// change.
		if(controller.videoChatLayout.getRoomMode() == 4) {
			if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoChatLayout.setRoomMode(1);
	    } else {
	    	if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoAudioArrow
			.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
			controller.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			controller.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
	    }

		// The hide is re-queued only with a callback present and the bar still on screen.
		if (controller.autoHideCallback != null
				&& !controller.autoHideCallback.isAutoHideDisabled()
				&& controller.topBar.isShown()) {
			Message msg = controller.handler.obtainMessage(2);
			msg.arg1 = 0;
			controller.handler.sendMessageDelayed(msg, 5000);
		}
	}
}
