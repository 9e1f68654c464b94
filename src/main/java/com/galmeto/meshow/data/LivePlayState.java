/*
 * Carries the metadata of one playable stream or clip and drives the views that show its play
 * state. Each of preparePlay, startPlay, stopPlay, prepareStop and the PlayCallback method
 * onCompletion first sets playState. It then updates the play button, status text and loading
 * view, but only when all three are attached. playMode 4 also drives rotateView and the button
 * image, and playMode 2 drives frameAnim. Views and animations come in through setters and are
 * dropped by release(), after which the transition methods only change playState. writeExternal
 * and readExternal persist the metadata fields in one fixed order, never the views, playState or
 * playlist.
 */
package com.galmeto.meshow.data;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.PlayCallback;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class LivePlayState implements PlayCallback, Externalizable {

	private String tag = LivePlayState.class.getSimpleName();
	
	private int roomId;
	private String name;
	private String hostName;
	private long timestamp;
	private int sourceType;
	private String coverUrl;
	private String url;
	private String backupUrl;
	private String logoUrl;
	private String nickname;								// 昵称
	
	private int playMode;									// 播放模式
	
	/**
	 * Returned by getDefaultState; nothing in this class changes it, so it stays 1.
	 */
	private int defaultState = 1;
	/**
	 * Set before the view checks in every transition method, so it tracks the last call even with
	 * no views attached; it is not serialized, so a deserialized instance starts at 3.
	 */
	private int playState = 3;								// 播放状态: 1 准备, 2 播放中, 3 停止
	/**
	 * Kept only in memory through its setter and getter; writeExternal does not write it.
	 */
	private int retryCount;									// 重试次数
	
	private int volume;
	private int brightness;
	private int offset;
	private int speed;
	private int quality;
	private String subtitle;
	private int progress;
	private long lastUpdateTime;
	/**
	 * vipType, vipLevel, videoId and giftPrice have setters only and are not serialized.
	 */
	private int vipType;
	private int vipLevel;
	private int videoId;
	private int giftPrice;
	
	/**
	 * Raw list handed out by reference from getPlaylist; setPlaylist swaps the reference and
	 * accepts null, and the list is not serialized.
	 */
	private List playlist = new ArrayList();				// 播放列表
	
	/**
	 * Started on rotateView by startPlay in mode 4 and cleared by the stop paths.
	 */
	private RotateAnimation loadingAnim;					// 播放时 rotateView 的旋转动画
	private AnimationDrawable frameAnim;					// 帧动画
	/**
	 * Run on loadingView by preparePlay and ended by the clearAnimation calls in startPlay and the
	 * stop paths.
	 */
	private RotateAnimation fadeAnim;						// 准备时 loadingView 的旋转动画
	
	private ImageView rotateView;							// 播放时旋转的视图
	private ImageView playButton;							// 播放按钮
	private TextView statusText;
	private ImageView loadingView;							// 加载视图
	
	public final int getDefaultState() {
		return defaultState;
	}
	
	public final int getPlayState() {
		return playState;
	}
	
	public final int getProgress() {
		return progress;
	}
	
	public final void setProgress(int progress) {
		this.progress = progress;
	}
	
	public final int getRoomId() {
		return roomId;
	}

	public final void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final int getSourceType() {
		return sourceType;
	}

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public final String getCoverUrl() {
		return coverUrl;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getVolume() {
		return volume;
	}

	public final void setVolume(int volume) {
		this.volume = volume;
	}

	public final int getBrightness() {
		return brightness;
	}

	public final void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final int getSpeed() {
		return speed;
	}

	public final void setSpeed(int speed) {
		this.speed = speed;
	}

	public final int getQuality() {
		return quality;
	}

	public final void setQuality(int quality) {
		this.quality = quality;
	}
	
	public final int getPlayMode() {
		return playMode;
	}

	public final void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public final String getHostName() {
		return hostName;
	}

	public final void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * The backup url has no getter here, but writeExternal still persists it after hostName.
	 */
	public final void setBackupUrl(String url) {
		this.backupUrl = url;
	}
	
	public final String getLogoUrl() {
		return logoUrl;
	}

	public final void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	
	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public final void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public final void setLoadingAnim(RotateAnimation loadingAnim) {
		this.loadingAnim = loadingAnim;
	}
	
	public final void setFrameAnim(AnimationDrawable frameAnim) {
		this.frameAnim = frameAnim;
	}
	
	public final void setFadeAnim(RotateAnimation fadeAnim) {
		this.fadeAnim = fadeAnim;
	}
	
	public final void setRotateView(ImageView rotateView) {
		this.rotateView = rotateView;
	}
	
	public final void setPlayButton(ImageView playButton) {
		this.playButton = playButton;
	}

	public final void setStatusText(TextView statusText) {
		this.statusText = statusText;
	}

	public final void setLoadingView(ImageView loadingView) {
		this.loadingView = loadingView;
	}

	// 释放视图资源
	public final void release() {
		// The play button is hidden and then forgotten, while statusText is only dropped, not
		// hidden. Once any of the three core views is null, the transition methods return right
		// after setting playState.
		if (null != playButton) {
			playButton.setVisibility(View.GONE);
			playButton = null;
		}
		
		if (null != statusText) {
			statusText = null;
		}
		
		if (null != loadingView) {
			// Clearing before hiding ends the spin that preparePlay started with fadeAnim.
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			loadingView = null;
		}
		
		// Stopping ends the frame loop before the drawable reference is let go.
		if (null != frameAnim) {
			frameAnim.stop();
			frameAnim = null;
		}
		
		if (null != rotateView) {
			// Ends any spin that startPlay began in mode 4.
			rotateView.clearAnimation();
			rotateView = null;
		}
	}
	
	// 预启动
	public final void preparePlay() {
		// State 1 is recorded first; the view work below runs only with all three core views
		// attached.
		playState = 1;
		if (playButton == null || statusText == null || loadingView == null) {
			return;
		}
		
		// In mode 4 a missing rotateView ends the call before any visibility change, leaving the
		// views as they were.
		if (playMode == 4) {
			if (null == rotateView) {
				return;
			}
			
			playButton.setImageResource(R.drawable.kk_room_chat_video_play);
			rotateView.clearAnimation();
		} else if (playMode == 2) {
			// Halts the frame loop and leaves it on the frame at index 3, the same resting frame
			// the stop paths select.
			frameAnim.stop();
			frameAnim.selectDrawable(3);
		}
		
		// 更改视图
		playButton.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		// While preparing, only the loading view is visible, spinning with fadeAnim.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(fadeAnim);
	}
	
	// 启动
	public final void startPlay() {
		// Marks state 2. In mode 4 the button switches to its stop image and rotateView spins with
		// loadingAnim; in mode 2 frameAnim runs.
		playState = 2;
		if (playButton == null || statusText == null || loadingView == null) {
			return;
		}
		
		if (playMode == 4) {
			if (null == rotateView) {
				return;
			}
			
			playButton.setImageResource(R.drawable.kk_room_chat_video_stop);
			rotateView.startAnimation(loadingAnim);
		} else if (playMode == 2) {
			frameAnim.start();
		}
		
		// 更改视图
		playButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		// Ends the preparing spin from preparePlay before the loading view is hidden, with button
		// and status shown again.
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}
	
	// 停止
	public final void stopPlay() {
		// Same view changes as prepareStop, and as onCompletion except that onCompletion checks
		// frameAnim for null first.
		playState = 3;
		if (playButton == null || statusText == null || loadingView == null) {
			return;
		}
		
		if (playMode == 4) {
			if (null == rotateView) {
				return;
			}
			
			playButton.setImageResource(R.drawable.kk_room_chat_video_play);
			rotateView.clearAnimation();
		} else if (playMode == 2) {
			frameAnim.stop();
			frameAnim.selectDrawable(3);
		}
		
		// 更改视图
		playButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * Buffering progress is ignored; neither argument affects state or views.
	 */
	@Override
	public final void onBufferUpdate(int time, int status) {
		
	}

	@Override
	public final void onCompletion() {
		// Finished playback ends in the stopped state 3 with the same view reset as stopPlay.
		playState = 3;
		if (playButton == null || statusText == null || loadingView == null) {
			return;
		}
		
		if (playMode == 4) {
			if (null == rotateView) {
				return;
			}
			
			playButton.setImageResource(R.drawable.kk_room_chat_video_play);
			rotateView.clearAnimation();
		} else if (playMode == 2) {
			// A null frameAnim is skipped here, so mode 2 still goes on to restore the button and
			// status.
			if (null != frameAnim) {
				frameAnim.stop();
				frameAnim.selectDrawable(3);
			}
		}
		
		// 更改视图
		playButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}
	
	// 预关闭
	public final void prepareStop() {
		// Sets the stopped state 3 at once; the view reset matches stopPlay exactly.
		playState = 3;
		if (playButton == null || statusText == null || loadingView == null) {
			return;
		}
		
		if (playMode == 4) {
			if (null == rotateView) {
				return;
			}
			
			playButton.setImageResource(R.drawable.kk_room_chat_video_play);
			rotateView.clearAnimation();
		} else if (playMode == 2) {
			frameAnim.stop();
			frameAnim.selectDrawable(3);
		}
		
		// 更改视图
		playButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in exactly the order writeExternal writes, with ints, longs and String objects
		// interleaved. Reordering or adding a field in one method without the other misreads every
		// later value and breaks data already written. Deserialization goes through the implicit
		// public no-arg constructor, so unpersisted fields keep their initial values.
		roomId = in.readInt();
		name = (String)in.readObject();
		timestamp = in.readLong();
		sourceType = in.readInt();
		url = (String)in.readObject();
		progress = in.readInt();
		volume = in.readInt();
		brightness = in.readInt();
		offset = in.readInt();
		speed = in.readInt();
		quality = in.readInt();
		subtitle = (String)in.readObject();
		coverUrl = (String)in.readObject();
		playMode = in.readInt();
		hostName = (String)in.readObject();
		backupUrl = (String)in.readObject();
		logoUrl = (String)in.readObject();
		nickname = (String)in.readObject();						// 昵称
		lastUpdateTime = in.readLong();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Strings go through writeObject, so null values round-trip, while numeric fields are
		// written raw; this sequence is the format readExternal depends on.
		out.writeInt(roomId);
		out.writeObject(name);
		out.writeLong(timestamp);
		out.writeInt(sourceType);
		out.writeObject(url);
		out.writeInt(progress);
		out.writeInt(volume);
		out.writeInt(brightness);
		out.writeInt(offset);
		out.writeInt(speed);
		out.writeInt(quality);
		out.writeObject(subtitle);
		out.writeObject(coverUrl);
		out.writeInt(playMode);
		out.writeObject(hostName);
		out.writeObject(backupUrl);
		out.writeObject(logoUrl);
		out.writeObject(nickname);								// 昵称
		out.writeLong(lastUpdateTime);
	}
	
	/** The dynamic's user id, kept in roomId. */
	public final int getUserId() {
		// Reads the same field as getRoomId, so setRoomId also changes this value.
		return roomId;
	}

	public final void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public final void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public final void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public final void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public final int getRetryCount() {
		return retryCount;
	}
	
	public final List getPlaylist() {
		// Returns the live list, not a copy, so changes made through it show up here.
		return playlist;
	}
	
	public final void setPlaylist(List playlist) {
		this.playlist = playlist;
	}
}
