/*
 * Handles a tap on the audio row of the top bar's mode list. It cancels any queued hide, ignores
 * the tap while the list is still animating, and saves 4 as the preferred play mode. It then
 * either switches the room layout from mode 1 to 4 or only restores the collapsed switch button,
 * and finally queues the 5000 ms auto-hide again.
 */
package com.galmeto.meshow.room;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * 音频模式Listener
 * 
 * 
 */
final class AudioModeClickListener implements OnClickListener {

	private RoomTopBarController controller;

	AudioModeClickListener(RoomTopBarController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// Drops the queued hide (what 2) so the bar does not slide away during the switch; a fresh
		// one is queued at the end.
		controller.handler.removeMessages(2);
		if (controller.topList.getAnimation() != null
				&& !controller.topList.getAnimation().hasEnded()) { return; }
		
		// The preference is stored separately for slow mobile networks and for any other
		// connection, so each network type keeps its own choice.
		if(MeshowUtils.isSlowMobileNetwork(controller.context)) {
			UserSettings.getInstance().setRoomPlayMode2g(4);
		} else {
			UserSettings.getInstance().setRoomPlayModeWifi(4);
		}
		
		// Only a room in mode 1 is switched; the controller's onModeChanged then redraws the
		// button for the 1 to 4 change.
		if(controller.videoChatLayout.getRoomMode() == 1) {
			if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoChatLayout.setRoomMode(4);
	    } else {
	    	if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoAudioArrow
			.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
			controller.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			controller.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
	    }

		// Unlike show(), this re-queues the hide only when a callback exists.
		if (controller.autoHideCallback != null
				&& !controller.autoHideCallback.isAutoHideDisabled()
				&& controller.topBar.isShown()) {
			Message msg = controller.handler.obtainMessage(2);
			msg.arg1 = 0;
			controller.handler.sendMessageDelayed(msg, 5000);
		}
	}
}
