/*
 * Binds a published media news item to a chat row and wires its play, reward, comment and detail
 * actions. unbind fills the row from a PublishNewsMessage. Items with status 10 get their click
 * listeners through onShow, while other items show the sending icon, register for updates and post
 * their state to the handler. A DynamicPlayer supplied through setDynamicData can be shared by
 * rows, and comparing the player's callback with playerListener tells the click listeners whether
 * this row owns playback. openDetail hands the news to the detail screen, and resend republishes a
 * news whose upload failed.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.dynamic.DynamicPlayer;
import com.galmeto.meshow.dynamic.MessageDetailedImage;
import com.galmeto.meshow.dynamic.PlayCallback;
import com.galmeto.meshow.room.EmoticonManager;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.image.ImageLoader;

public class MediaMessageHolder extends PicTextAudioHolder {
	static final String TAG = MediaMessageHolder.class.getSimpleName();
	PublishNewsMessage news;
	DynamicPlayer player;

	RotateAnimation spinAnimation;

	public MediaMessageHolder(Context context, Bitmap defaultImg_,
			EmoticonManager emoticonManager_, ImageLoader imgLoader_) {
		super(context, defaultImg_, emoticonManager_, imgLoader_);
		// 产生动画实体
		spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		// With the centre pivot, the 5000 ms duration and infinite repeat, the linear interpolator
		// gives a full turn at constant speed that never stops.
		spinAnimation.setInterpolator(new LinearInterpolator());
		// 设置动画重复时间
		spinAnimation.setDuration(5000);
		// 设置动画重复次数
		spinAnimation.setRepeatCount(Animation.INFINITE);
	}

	@Override
	public final void unbind(ChatMessage msg) {
		super.unbind(msg);

		// Other message types get only the base binding, and news keeps the item that was bound
		// before.
		if (!(msg instanceof PublishNewsMessage)) {
			return;
		}

		news = (PublishNewsMessage) msg;
		sendingIcon.clearAnimation();
		sendingIcon.setVisibility(View.INVISIBLE);
		msgLayout.setTag(news);
		// When a player is attached, its UI state is replayed from the news priority before
		// listeners are wired: 2 means playing, 1 means preparing, and any other value means idle.
		if (news.getStatus() == 10) {
			if (player != null) {
				if (news.getPriority() == 2) {
					playerListener.onPlaying();
				} else if (news.getPriority() == 1) {
					playerListener.onPreparing();
				} else {
					playerListener.onIdle();
				}
			}
			onShow();
		} else {
			sendingIcon.setVisibility(View.VISIBLE);
			news.addListener(this);
			int state = news.getState();
			// The state reaches the UI through the handler as message 1, with the state in arg1,
			// so the update runs in the handler's queue and not inline.
			Message imageMsg = this.handler.obtainMessage(1, state, 0);
			this.handler.sendMessage(imageMsg);
		}
		msgImage.setImageResource(R.drawable.kk_room_chat_say_defulat_pic);
		audioText.setText(MeshowUtils.formatDuration(news.getMediaDuration()));
		loveText.setText(MeshowUtils.formatCount(news.getRewardCount()));
		commentText.setText(String.valueOf(news.getCommentCount()));
		// Emoticons are sized at 36 density units, which AppConfig.density converts to pixels.
		messageText.setText(emoticonManager.getEmoticonText((int) (36 * AppConfig.density),
				news.getContent()));
		if (news.isVisible()) {
			timeTag.setVisibility(View.VISIBLE);
			timeTag.setText(ChatUtil.formatTime(context, news.getPublishedTime()));
		} else {
			timeTag.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onShow() {
		// Each call creates new listener objects. Each one reads the holder's current news and
		// player when it is clicked.
		msgImage.setOnClickListener(new PlayToggleListener2(this));
		rewardButton.setOnClickListener(rewardClickListener);
		commentButton.setOnClickListener(new CommentClickListener2(this));
		msgLayout.setOnClickListener(new ForwardClickListener(this));
		msgLayout.setTag(news);
		msgLayout.setOnLongClickListener(longClickListener);
		playButton.setOnClickListener(new PlayerClickListener(this));
	}

	@Override
	public final void onHide() {
		// The hidden state wires only the long click and the resend tap on the sending icon.
		msgLayout.setTag(news);
		msgLayout.setOnLongClickListener(longClickListener);
		sendingIcon.setOnClickListener(new MediaResendClickListener(this));
	}

	@Override
	public final int getMessageType() {
		// Returns the news id, which RewardConfirmListener sends as the vote target. A news must
		// already be bound.
		return news.getNewsId();
	}

	public final void openDetail(boolean selectComment) {
		// Playback stops before the detail screen opens, so audio does not keep playing behind it.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		// Each news value goes into the LivePlayState field named by its setter. The detail screen
		// must read the same pairing from "userDynamic", together with the "comment" flag.
		LivePlayState live = new LivePlayState();
		live.setRoomId(news.getUser().getUserId());
		live.setCoverUrl(news.getUser().getPortrait());
		live.setSourceType(news.getNewsId());
		live.setName(news.getContent());
		live.setTimestamp(news.getPublishedTime());
		live.setUrl(news.getUser().getNickname());
		live.setProgress(news.getCommentCount());
		live.setSpeed(news.getRewardCount());
		live.setVipType(news.getUser().getVipType());
		live.setVipLevel(news.getUser().getVipLevel());
		live.setLogoUrl(news.getPathPrefix() + news.getSummary());
		live.setVideoId(0);
		live.setPlayMode(news.getMediaType());
		live.setLastUpdateTime(news.getMediaDuration());
		live.setNickname(news.getMediaPath() + news.getMediaUrl());
		live.setGiftPrice(news.getUser().getGiftPrice());

		Intent messageDetailIntent = new Intent(context,
				MessageDetailedImage.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userDynamic", live);
		messageDetailIntent.putExtra("comment", selectComment);
		messageDetailIntent.putExtras(bundle);
		this.context.startActivity(messageDetailIntent);
	}

	@Override
	public final void setDynamicData(DynamicPlayer dynamicPlayer) {
		// Several rows may share one player. Ownership is decided by comparing the player's
		// callback with playerListener.
		player = dynamicPlayer;
	}

	/**
	 * This object's identity marks this row as the player's current owner in PlayToggleListener2
	 * and PlayerClickListener.
	 */
	PlayCallback playerListener = new MediaPlayCallback(this);

	@Override
	public final void setOnLongClickListener(OnLongClickListener l) {
		longClickListener = l;
	}
	/**
	 * Publishes a failed news again, when there is a network.
	 */
	final void resend() {
		// Only state 2, which onResult sets after a failed upload, can be resent, and only when
		// MeshowUtils reports a network type other than 0.
		if (news == null || news.getState() != 2 || MeshowUtils.getNetworkType(context) == 0) {
			return;
		}
		news.resend();
		timeTag.setText(ChatUtil.formatTime(context, news.getPublishedTime()));
		// Clearing the long-click and resend listeners means further taps do nothing while this
		// publish runs.
		msgLayout.setOnLongClickListener(null);
		sendingIcon.setOnClickListener(null);
	}
}
