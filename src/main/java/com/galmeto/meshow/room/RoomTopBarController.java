/*
 * Controls the room's top bar and its drop-down list for choosing video (mode 1) or audio (mode 4)
 * playback. Showing and hiding go through a TopBarHandler as messages: what 1 slides the bar in
 * and what 2 hides it, with arg1 handed to the hide animation listener. The handler and the three
 * click listeners read and change this controller's package-private views directly. The controller
 * also registers with the RoomVideoChatLayout so it can redraw the switch button when the room
 * mode changes. The saved mode preference is read separately for slow mobile networks and for
 * other connections.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.room.mode.ModeChangeListener;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;
import com.galmeto.meshow.util.MeshowUtils;

public class RoomTopBarController implements ModeChangeListener {
	private static final String TAG = RoomTopBarController.class.getSimpleName();

	private View rootView;
	View topBar;
	View topList;
	private UserProfile room;
	Context context;
	RoomVideoChatLayout videoChatLayout;
	View videoAudioLayout;
	ImageView videoAudioArrow;
	ImageView videoAudioIcon;
	View videoModeLayout;
	View audioModeLayout;
	TopBarCallback autoHideCallback;
	TopBarListener listener;
	/**
	 * Handler's no-argument constructor binds it to the looper of the thread that builds the
	 * controller, so every show and hide runs there.
	 */
	Handler handler = new TopBarHandler(this);
	/**
	 * PINK marks the selected mode row; the toggle listener uses LIGHT_PINK for the switch button
	 * while the list is open.
	 */
	final static int LIGHT_PINK = Color.parseColor("#ff84e4");
	final static int PINK= Color.parseColor("#f06cd3");

	/**
	 * parent must contain room_top_bar and room_top_list. The controller registers for mode
	 * changes here, but several onModeChanged branches read room, so setRoomAndShow has to run
	 * before such a change arrives.
	 */
	RoomTopBarController(View parent, RoomVideoChatLayout videoChatLayout) {
		this.rootView = parent;
		topBar = parent.findViewById(R.id.room_top_bar);
		topList = parent.findViewById(R.id.room_top_list);
		this.videoChatLayout = videoChatLayout;
		this.videoChatLayout.setModeChangeListener(this);
		context = topBar.getContext();
		videoAudioLayout = topBar
				.findViewById(R.id.room_top_bar_video_audio_layout);
		videoAudioArrow = (ImageView) videoAudioLayout
				.findViewById(R.id.room_top_bar_video_audio_arrow);
		videoAudioIcon = (ImageView) videoAudioLayout
				.findViewById(R.id.room_top_bar_video_audio_icon);
		videoModeLayout = topList.findViewById(R.id.video_mode_layout);
		audioModeLayout = topList.findViewById(R.id.audio_mode_layout);
		// Restores the saved mode's look: 1 sets the video icon and highlights the video row, and
		// 4 does the same for audio. Any other value leaves the layout's default drawables.
		int roomMode;
		if(MeshowUtils.isSlowMobileNetwork(context)) {
			roomMode = UserSettings.getInstance().getRoomPlayMode2g();
			switch(roomMode) {
			case 1:
				videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal); 
				videoModeLayout.setBackgroundColor(PINK);
				audioModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				break;
			case 4:
				videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
				audioModeLayout.setBackgroundColor(PINK);
				videoModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				break;
			}
		} else {
			roomMode = UserSettings.getInstance().getRoomPlayModeWifi();
			switch(roomMode) {
			case 1:
				videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal); 
				videoModeLayout.setBackgroundColor(PINK);
				audioModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				break;
			case 4:
				videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
				audioModeLayout.setBackgroundColor(PINK);
				videoModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				break;
			}
		}
		
		// 点击显示音视频列表
		videoAudioLayout.setOnClickListener(new TopBarToggleClickListener(this));
		// 点击切换视频
		videoModeLayout.setOnClickListener(new VideoModeClickListener(this));
		// 点击切换音频
		audioModeLayout.setOnClickListener(new AudioModeClickListener(this));
	}

	/**
	 * Posts the room info update, then shows the bar. Because showTopBar removes queued hides, the
	 * hide queued after it survives and fires 5400 ms later.
	 */
	final void setRoomAndShow(UserProfile r) {
		this.room = r;
		handler.post(new RoomInfoUpdater(this, r));
		showTopBar();

		Message msg = handler.obtainMessage(2);
		// arg1 1 becomes the repeat flag that TopBarHandler passes to TopBarHideAnimationListener.
		msg.arg1 = 1;
		handler.sendMessageDelayed(msg, 5400);
	}

	/**
	 * Cancels queued hides and queues a show only when the bar is not on screen; isShown is also
	 * false when an ancestor view is hidden.
	 */
	final void showTopBar() {
		handler.removeMessages(2);
		if (!topBar.isShown()) {
			Message msg = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * Shows the bar for 5000 ms (unless auto-hide is disabled) and tells the listener.
	 */
	final void show() {
		showTopBar();
		if (autoHideCallback == null || !autoHideCallback.isAutoHideDisabled()) {
			Message msg = handler.obtainMessage(2);
			msg.arg1 = 0;
			handler.sendMessageDelayed(msg, 5000);
		}
		if (listener != null) {
			listener.onTopBarShown(true);
		}
	}

	final void setListener(TopBarListener listener) {
		this.listener = listener;
	}

	final boolean isTopBarShown() {
		return topBar.isShown();
	}

	/**
	 * Collapses the list at once. If the bar is shown, it drops any queued show and queues an
	 * immediate hide with arg1 0.
	 */
	final void hideTopBar() {
		// 隐藏显示音视频列表
		if (topList.isShown()) {
			topList.setVisibility(View.INVISIBLE);
		}

		if (topBar.isShown()) {
			handler.removeMessages(1);

			Message msg = handler.obtainMessage(2);
			msg.arg1 = 0;
			handler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * Forwards the event to the root view and returns whether that view handled it.
	 */
	public final boolean dispatchTouch(MotionEvent ev) {
		return rootView.dispatchTouchEvent(ev);
	}

	/**
	 * Entering a mode from 3, 0 or -1, or going from 4, 1 or 2 into 3 or 0, only sets the switch
	 * button's visibility. For example, 3 to 1 in a room whose user id matches the logged-in user
	 * hides the button, and shows it otherwise. The 4 to 1 and 1 to 4 changes redraw the button,
	 * and the row highlights as well when the list is open.
	 */
	@Override
	public final void onModeChanged(int fromMode, int toMode) {
		// 在自己的房间里不显示音视频切换按钮
		if (fromMode == 3
				|| fromMode == 0) {
			if (toMode == 4
					|| toMode == 1
					|| toMode == 2) {

				if (room.getUserId() != UserSettings.getInstance()
						.getUserId()) {
					videoAudioLayout.setVisibility(View.VISIBLE);
				} else {
					videoAudioLayout.setVisibility(View.INVISIBLE);
				}
			}
		} else if ((fromMode == 4
				|| fromMode == 1
				|| fromMode == 2)
				&& (toMode == 3
					|| toMode == 0)) {
			if (room.getUserId() != UserSettings.getInstance()
					.getUserId()) {
				videoAudioLayout.setVisibility(View.VISIBLE);
			} else {
				videoAudioLayout.setVisibility(View.INVISIBLE);
			}
		} else if (fromMode == -1) {
			if (room.getUserId() != UserSettings.getInstance()
					.getUserId()) {
				videoAudioLayout.setVisibility(View.VISIBLE);
			} else {
				videoAudioLayout.setVisibility(View.INVISIBLE);
			}
		} else if(fromMode == 4 && toMode == 1) {
			if(topList.isShown()) {
				audioModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				videoModeLayout.setBackgroundColor(PINK);
				videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_icon);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_up);
				videoAudioLayout.setBackgroundColor(PINK);
			} else {
				videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
				videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			}
		} else if (toMode == 4
				&& fromMode == 1) {
			if(topList.isShown()) {
				audioModeLayout.setBackgroundColor(PINK);
				videoModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_icon);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_up);
				videoAudioLayout.setBackgroundColor(PINK);
			} else {
				videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
				videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			}
		} 
	}

	public final void setAutoHideCallback(TopBarCallback callback) {
		this.autoHideCallback = callback;
	}
}
