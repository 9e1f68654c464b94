package com.galmeto.meshow.room.mode;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.http.message.RoomInfoMessage;
import com.galmeto.meshow.http.socket.ChatMessageSender;
import com.galmeto.meshow.util.MeshowUtils;

import org.json.JSONObject;

/**
 * The room's video area: the surface of the live stream and the play mode (0 unknown, 1 video,
 * 2 video chat, 3 no live show, 4 audio only). The stream address comes in socket message
 * 10010210 (mediaAddress, liveType); 10010211 tells that a show started. Switching the mode asks
 * the server for that live type. In audio mode the surface is hidden; with no live show the
 * anchor's news panel (RoomDynamicPanel) covers it. While the own live show
 * runs (start-live flag), actions that would leave the room ask first (interceptAction).
 */
public class RoomVideoChatLayout extends RelativeLayout {

	private RoomVideoController controller;
	private final RoomVideoChatHandler handler = new RoomVideoChatHandler(this);
	private ModeChangeListener modeChangeListener;
	private int roomMode;
	private int roomId;
	private ChatMessageSender socketManager;
	private RoomInfoMessage roomInfo;
	/** The anchor's news, shown over the surface while there is no live show (mode 3). */
	private RoomDynamicPanel newsPanel;
	private boolean startLive;
	private View.OnClickListener chatItemClickListener;
	private int seenCount;

	public RoomVideoChatLayout(Context context) {
		super(context);
		init(context);
	}

	public RoomVideoChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init(getContext());
	}

	private void init(Context context) {
		// The layout file may hold the surface; otherwise it is made here, filling the layout.
		if (findViewById(R.id.surfaceview) == null) {
			SurfaceView surface = new SurfaceView(context);
			surface.setId(R.id.surfaceview);
			addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		controller = new RoomVideoController(this, false, context);
	}

	/**
	 * Listener for taps on the guests' items of a video chat (mode 2).
	 */
	public final void setChatItemClickListener(View.OnClickListener listener) {
		this.chatItemClickListener = listener;
	}


	public final void setStartLiveFlag(boolean startLive) {
		this.startLive = startLive;
	}

	public final void setModeChangeListener(ModeChangeListener listener) {
		this.modeChangeListener = listener;
	}

	public final int getRoomMode() {
		return roomMode;
	}

	/**
	 * Takes a new play mode, tells the listener, shows or hides the surface, and asks the server
	 * for the stream of that mode (video 1 or audio 4) when the socket is set.
	 */
	public final void setRoomMode(int mode) {
		int oldMode = roomMode;
		if (oldMode == mode) {
			return;
		}
		roomMode = mode;
		controller.visibilityHandler.sendEmptyMessage(mode == 4 ? 1 : 2);
		showNewsPanel(mode == 3);
		if (mode == 3) {
			controller.stopVideo();
		} else if ((mode == 1 || mode == 4) && oldMode != 0 && oldMode != 3) {
			requestLiveType();
		}
		if (modeChangeListener != null) {
			modeChangeListener.onModeChanged(oldMode, mode);
		}
	}

	public final void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public final int getRoomId() {
		return roomId;
	}

	public final void setSocketManager(ChatMessageSender socketManager) {
		this.socketManager = socketManager;
	}

	/** A room's info, on entering or reconnecting, asks for its stream. */
	public final void setRoomInfo(RoomInfoMessage roomInfo) {
		this.roomInfo = roomInfo;
		requestLiveType();
	}

	public final RoomInfoMessage getRoomInfo() {
		return roomInfo;
	}

	public final void setVideoDisableWhenPaused(boolean disable) {
		controller.setVideoDisableWhenPaused(disable);
	}

	public final boolean isVideoPlaying() {
		return controller.isPlaying();
	}

	public final void pause(boolean finishing) {
		controller.onPaused(finishing);
	}

	public final void resume() {
		controller.onResume();
	}

	/** Asks again for the stream, e.g. after the room came back to the front. */
	public final void refresh() {
		handler.sendEmptyMessage(4);
	}

	public final void release() {
		handler.removeCallbacksAndMessages(null);
		controller.visibilityHandler.removeCallbacksAndMessages(null);
		controller.onDestroy();
		showNewsPanel(false);
		socketManager = null;
		modeChangeListener = null;
	}

	/**
	 * Takes the messages about the stream; true when one was used here.
	 */
	public final boolean onSocketMessage(int tag, JSONObject json) {
		if (json == null) {
			return false;
		}
		switch (tag) {
			case 10010210:
			case 10010211: {
				int liveType = json.optInt("liveType", roomMode == 4 ? 4 : 1);
				String address = json.optString("mediaAddress", null);
				boolean hasAddress = !TextUtils.isEmpty(address) && !"null".equals(address);
				if (hasAddress) {
					handler.obtainMessage(1, liveType == 4 ? 4 : 1, 0).sendToTarget();
					controller.startVideo(address);
				} else if (tag == 10010211) {
					handler.obtainMessage(1, liveType == 4 ? 4 : 1, 0).sendToTarget();
					requestLiveType();
				} else {
					handler.obtainMessage(1, 3, 0).sendToTarget();
				}
				if (json.has("seenCount")) {
					seenCount = json.optInt("seenCount");
					handler.sendEmptyMessage(3);
				}
				return true;
			}
			default:
				return controller.onMsgHandled(tag, json);
		}
	}

	/**
	 * While the own show runs, asks before an action leaves the room: the callback gets true on
	 * OK and false on cancel, and true is returned. Otherwise false: the caller acts at once.
	 */
	public final boolean interceptAction(BooleanCallback callback) {
		if (!startLive || callback == null || !controller.isPlaying()) {
			return false;
		}
		InterceptDialogListener listener = new InterceptDialogListener(callback);
		new AlertDialog.Builder(getContext())
				.setMessage(R.string.kk_video_leave_live_confirm)
				.setPositiveButton(R.string.kk_ok, listener)
				.setNegativeButton(R.string.kk_cancel, listener)
				.setOnCancelListener(listener)
				.show();
		return true;
	}

	private void showNewsPanel(boolean show) {
		if (show && newsPanel == null && roomInfo != null) {
			UserProfile owner = roomInfo.getRoomOwner();
			newsPanel = new RoomDynamicPanel(getContext(), owner.getUserId(), owner.getNickName(), owner.getAvatarUrl());
			addView(newsPanel.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			newsPanel.load();
		} else if (!show && newsPanel != null) {
			removeView(newsPanel.getView());
			newsPanel.release();
			newsPanel = null;
		}
	}

	/** The socket connection closed: the stream stops until the room connects again. */
	final void onConnectionClosed(int code) {
		controller.stopVideo();
	}

	final void onSeenCountChanged() {
		setContentDescription(String.valueOf(seenCount));
	}

	final void refreshRoom() {
		if (roomMode == 3) {
			return;
		}
		controller.onResume();
		requestLiveType();
	}


	/** Video (1) or audio (4): the current mode, else the mode saved for this kind of network. */
	private void requestLiveType() {
		int mode = roomMode;
		if (mode != 1 && mode != 4) {
			mode = MeshowUtils.isSlowMobileNetwork(getContext()) ? UserSettings.getInstance()
					.getRoomPlayMode2g() : UserSettings.getInstance().getRoomPlayModeWifi();
		}
		if (socketManager != null) {
			socketManager.send(ApiHelper.getLiveTypeMsg(mode == 4 ? 4 : 1));
		}
	}
}
