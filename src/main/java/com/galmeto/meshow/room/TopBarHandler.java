/*
 * Runs the top bar's show and hide messages on the handler's looper. what 1 makes the bar visible,
 * resets the switch button to its collapsed look with the icon for the saved mode, and plays the
 * slide-in animation. what 2 collapses the list, sets the bar GONE and plays the slide-out
 * animation, passing arg1 == 1 to TopBarHideAnimationListener as the repeat flag. Any other what
 * is ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.MeshowUtils;

final class TopBarHandler extends Handler {

	final RoomTopBarController controller;

	TopBarHandler(RoomTopBarController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			final int mode;
			Animation animUp = AnimationUtils.loadAnimation(controller.context,
					R.anim.kk_down_in);
			controller.topBar.setVisibility(View.VISIBLE);
			controller.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			controller.videoAudioArrow
					.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
			if(MeshowUtils.isSlowMobileNetwork(controller.context)) {
				mode = UserSettings.getInstance().getRoomPlayMode2g();
			} else {
				mode = UserSettings.getInstance().getRoomPlayModeWifi();
			}
			// The mode is read for the current network type; a value other than 4 or 1 keeps the
			// previous icon.
			if(mode == 4) {
				controller.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
			} else if(mode == 1) {
				controller.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
			}
			controller.topBar.startAnimation(animUp);
			break;

		case 2:
			if (controller.topList.isShown()) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			final boolean repeat = msg.arg1 == 1;
			Animation animDown = AnimationUtils.loadAnimation(controller.context,
					R.anim.kk_up_out);
			animDown.setAnimationListener(new TopBarHideAnimationListener(this, repeat));
			controller.topBar.setVisibility(View.GONE);
			controller.topBar.startAnimation(animDown);
			break;
		}
	}
}
