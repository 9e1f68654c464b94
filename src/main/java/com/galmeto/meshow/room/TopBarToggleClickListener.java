/*
 * Opens or closes the video/audio list when the switch button is tapped. A tap acts only when the
 * bar is VISIBLE and neither the bar nor the list is mid-animation. Opening highlights the button
 * in LIGHT_PINK and the saved mode's row in PINK, then slides the list down with
 * TopListShowAnimationListener attached. Closing hides the list and restores the collapsed button.
 * After either path, the hide is queued again for 5000 ms when auto-hide applies.
 */
package com.galmeto.meshow.room;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

final class TopBarToggleClickListener implements OnClickListener {
	private RoomTopBarController controller;

	TopBarToggleClickListener(RoomTopBarController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// This runs before the checks below, so an ignored tap (bar not visible or still
		// animating) removes queued hides without queuing a new one.
		controller.handler.removeMessages(2);

		if (controller.topBar.getVisibility() == View.VISIBLE) {
			// A null or ended animation means the bar is not sliding in or out.
			if (controller.topBar.getAnimation() == null
					|| controller.topBar.getAnimation().hasEnded()) {

				if (controller.topList.getAnimation() != null
						&& !controller.topList.getAnimation().hasEnded()) { return; }

				// 显示视频音频选择列表
				if (!controller.topList.isShown()) {
					Animation animUp = AnimationUtils.loadAnimation(
							controller.context, R.anim.kk_video_audio_chage_down_in);
					animUp.setAnimationListener(new TopListShowAnimationListener(controller));

					// The mode is read for the current network type; a value other than 4 or 1
					// leaves the icon and both row backgrounds as they were.
					final int mode;
					if(MeshowUtils.isSlowMobileNetwork(controller.context)) {
						mode = UserSettings.getInstance().getRoomPlayMode2g();
					} else {
						mode = UserSettings.getInstance().getRoomPlayModeWifi();
					}

					controller.videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_up);
					controller.videoAudioLayout.setBackgroundColor(RoomTopBarController.LIGHT_PINK);
					if(mode == 4) {
						controller.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_icon);
						controller.audioModeLayout.setBackgroundColor(RoomTopBarController.PINK);
						controller.videoModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
					} else if(mode == 1) {
						controller.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_icon);
						controller.videoModeLayout.setBackgroundColor(RoomTopBarController.PINK);
						controller.audioModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
					}
					// The list is made visible before its animation starts, so the slide-down can
					// be seen.
					controller.topList.setVisibility(View.VISIBLE);
					controller.topList.startAnimation(animUp);
				} else {
					if (controller.topList != null) {
						controller.topList.setVisibility(View.INVISIBLE);
					}

					// Restores the collapsed button look that TopBarHandler also applies when the
					// bar is shown.
					controller.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
					controller.videoAudioArrow
							.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
					final int mode;
					if(MeshowUtils.isSlowMobileNetwork(controller.context)) {
						mode = UserSettings.getInstance().getRoomPlayMode2g();
					} else {
						mode = UserSettings.getInstance().getRoomPlayModeWifi();
					}
					if(mode == 4) {
						controller.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
					} else if(mode == 1) {
						controller.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
					}
				}

				// Needs a non-null callback, unlike show(), and is skipped when the bar is no
				// longer on screen.
				if (controller.autoHideCallback != null
						&& !controller.autoHideCallback.isAutoHideDisabled()
						&& controller.topBar.isShown()) {
					Message msg = controller.handler.obtainMessage(2);
					msg.arg1 = 0;
					controller.handler.sendMessageDelayed(msg, 5000);
				}
			}
		}
	}
}
