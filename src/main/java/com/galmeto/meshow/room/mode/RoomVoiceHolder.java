/*
 * Binds a voice post (a VoiceItem) into a list row built by PicTextAudioHolder, sharing state with
 * its listener classes and VoicePlayCallback through package-visible fields. For a post with
 * status 10, unbind restores the voice animation from the item's saved play state before onShow
 * wires the tap handlers. Other statuses show the sending icon and post the upload state to the
 * inherited handler. Playback runs through a DynamicPlayer set by setDynamicData. The player's
 * callback is compared with playCallback to decide which row owns playback.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicPlayer;
import com.galmeto.meshow.dynamic.MessageDetailedImage;
import com.galmeto.meshow.dynamic.PlayCallback;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.room.EmoticonManager;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.image.ImageLoader;

public class RoomVoiceHolder extends PicTextAudioHolder {

	static final String TAG = RoomVoiceHolder.class.getSimpleName();
	
	/**
	 * Shared player; it is null until setDynamicData, and PlayToggleListener does nothing while it
	 * is null.
	 */
	DynamicPlayer player;
	VoiceItem voiceItem;
	/**
	 * Loaded once per holder and set as the audio icon's background; VoicePlayCallback starts and
	 * stops it.
	 */
	AnimationDrawable voiceAnimation;
	
	public RoomVoiceHolder(Context context, Bitmap defaultAvatar,
			EmoticonManager em, ImageLoader sender) {
		super(context, defaultAvatar, em, sender);
		voiceAnimation = (AnimationDrawable) context.getResources().getDrawable(R.anim.kk_room_chat_voice_animation_paly);
	}

	@Override
	public final int getMessageType() {
		// Needs unbind to have bound a VoiceItem first.
		return voiceItem.getType();
	}

	@Override
	public final void unbind(ChatMessage msg) {
		super.unbind(msg);
		// Any message that is not a VoiceItem returns here, after the superclass has run, with
		// voiceItem unchanged.
		if(!(msg instanceof VoiceItem)){
			return;
		}
		this.voiceItem = (VoiceItem) msg;
		sendingIcon.clearAnimation();
		sendingIcon.setVisibility(View.INVISIBLE);
		msgLayout.setTag(voiceItem);
		if (voiceItem.getStatus() == 10) {
			//状态回复为
			if(player != null){
				if(voiceItem.getPlayState() == 2){
					playCallback.onStart();
				}else if(voiceItem.getPlayState() == 1){
					playCallback.onPause();
				}else{
					playCallback.onStop();
				}
			}
			if (TextUtils.isEmpty(voiceItem.getThumbUrl())) {
				msgImage.setBackgroundResource(R.drawable.kk_dynamic_list_bg);
			} else {
				sender.loadImage(voiceItem.getPathPrefix() + voiceItem.getThumbUrl(), msgImage);
			}
			onShow();
		} else { // 其余状态为失败
			sendingIcon.setVisibility(View.VISIBLE);

			// Registering as listener before posting the current upload state lets later upload
			// changes reach this row; the preview is the first local file, not a URL.
			voiceItem.setListener(this);
			int state = voiceItem.getUploadState();
			// message 1: upload state
			Message progress = handler.obtainMessage(1, state, 0);
			handler.sendMessage(progress);
			Drawable bmp = BitmapDrawable
					.createFromPath(voiceItem.getFilePath(0));
			msgImage.setImageDrawable(bmp);
		}
		// The duration text comes from the item's media duration, and the shared animation becomes
		// the audio icon's background.
		audioText.setText(MeshowUtils.formatDuration(voiceItem.getMediaDuration()));
		audioImage.setBackgroundDrawable(voiceAnimation);
		loveText.setText(MeshowUtils.formatCount(voiceItem.getRewardCount()));
		commentText.setText(String.valueOf(voiceItem.getCommentCount()));
		// The first argument is 36 scaled by density, e.g. 54 at density 1.5.
		messageText.setText(emoticonManager.getEmoticonText((int) (36 * AppConfig.density), voiceItem.getContent()));
		// 计算发表时间
		if (voiceItem.isTimeVisible()) {
			timeTag.setVisibility(View.VISIBLE);
			timeTag.setText(ChatUtil.formatTime(context, voiceItem.getTime()));
		} else {
			timeTag.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onShow() {
		msgImage.setOnClickListener(new PhotoClickListener(this));
		loveLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(new CommentClickListener(this));
		msgLayout.setOnClickListener(new DetailClickListener(this));
		msgLayout.setTag(voiceItem);
		msgLayout.setOnLongClickListener(longClickListener);
		playLayout.setOnClickListener(new PlayToggleListener(this));
	}

	@Override
	public final void onHide() {
		msgLayout.setTag(voiceItem);
		msgLayout.setOnLongClickListener(longClickListener);
		sendingIcon.setOnClickListener(new ResendClickListener(this));
	}

	@Override
	public final void setDynamicData(DynamicPlayer dp) {
		player = dp;
	}
	
	/**
	 * Created once with the holder; PlayToggleListener compares the player's callback with this
	 * exact instance, so replacing it would make the row lose ownership of playback already
	 * running.
	 */
	PlayCallback playCallback = new VoicePlayCallback(this);

	@Override
	public final void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}
	
	/**
	 * Pauses the shared player if it is playing, then opens MessageDetailedImage with the post
	 * packed into a LivePlayState under "userDynamic" and the comment flag as its own extra.
	 */
	public final void openDetail(boolean comment) {
		// 打开图片详情页
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		LivePlayState liveState = new LivePlayState();
		liveState.setRoomId(voiceItem.getUser().getUserId());
		liveState.setLogoUrl(voiceItem.getUser().getLogoUrl());
		liveState.setSourceType(voiceItem.getType());
		liveState.setName(voiceItem.getContent());
		liveState.setTimestamp(voiceItem.getTime());
		liveState.setUrl(voiceItem.getUser().getUrl());
		liveState.setProgress(voiceItem.getCommentCount());
		liveState.setSpeed(voiceItem.getRewardCount());
		liveState.setHostName(voiceItem.getUser().getHostName());
		liveState.setBackupUrl(voiceItem.getUser().getBackupUrl());
		// This overwrites the user logo set above, so the detail screen gets the post image URL;
		// comment and reward counts travel in progress and speed.
		liveState.setLogoUrl(voiceItem.getPathPrefix() + voiceItem.getImageUrl());
		liveState.setQuality(0);
		// Media type, duration and the full media URL are carried in playMode, lastUpdateTime and
		// nickname.
		liveState.setPlayMode(voiceItem.getMediaType());
		liveState.setLastUpdateTime(voiceItem.getMediaDuration());
		liveState.setNickname(voiceItem.getMediaPathPrefix() + voiceItem.getMediaUrl());
		Intent intent = new Intent(context, MessageDetailedImage.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userDynamic", liveState);
		intent.putExtra("comment", comment);
		intent.putExtras(bundle);
		context.startActivity(intent);
	
	}

}
