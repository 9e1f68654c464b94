/*
 * Binds an image post (a PublishDynamic) into a list row built by PicTextAudioHolder and handles
 * taps on that row. unbind fills the views from the message and takes one of two paths based on
 * status. A post with status 10 loads its thumbnail and gets its tap handlers through onShow. Any
 * other status shows the sending icon, registers the holder as the post's listener and posts the
 * upload state to the inherited handler. openDetail, openPhoto and resend all act on the item that
 * unbind bound, so unbind must run first.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.dynamic.DynamicPlayer;
import com.galmeto.meshow.dynamic.MessageDetailedImage;
import com.galmeto.meshow.room.EmoticonManager;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.image.ImageLoader;

public class ImageMessageHolder extends PicTextAudioHolder {
	static final String TAG = ImageMessageHolder.class.getSimpleName();

	/**
	 * Item last bound by unbind; getMessageType and openDetail need it to be set.
	 */
	PublishDynamic imageItem;
	/**
	 * Shared player given through setDynamicData; openDetail pauses it if it is playing.
	 */
	DynamicPlayer player;

	public ImageMessageHolder(Context context, Bitmap defaultAvatar,
			EmoticonManager em, ImageLoader sender) {
		super(context, defaultAvatar, em, sender);
	}

	@Override
	public final int getMessageType() {
		return imageItem.getType();
	}

	@Override
	public final void unbind(ChatMessage message) {
		super.unbind(message);
		if (!(message instanceof PublishDynamic)) {
			return;
		}
		this.imageItem = (PublishDynamic) message;
		sendingIcon.clearAnimation();
		sendingIcon.setVisibility(View.INVISIBLE);
		msgLayout.setTag(imageItem);
		playButton.setVisibility(View.VISIBLE);
		// Only status 10 wires the full set of tap handlers through onShow; with no thumbnail URL
		// the image view gets the list background drawable instead of a loaded picture.
		if (imageItem.getStatus() == 10) {
			if (TextUtils.isEmpty(imageItem.getThumbUrl())) {
				msgImage.setBackgroundResource(R.drawable.kk_dynamic_list_bg);
			} else {
				sender.loadImage(imageItem.getPathPrefix() + imageItem.getThumbUrl(), msgImage);
			}
			onShow();
		} else { // 其余状态为失败
			sendingIcon.setVisibility(View.VISIBLE);

			// The holder registers as the post's listener before posting the current upload state,
			// so later upload changes reach this row; the preview comes from the first local file
			// path, not from a URL.
			imageItem.setListener(this);
			int state = imageItem.getUploadState();
			// message 1: upload state
			Message progress = handler.obtainMessage(1, state, 0);
			handler.sendMessage(progress);
			Drawable bmp = BitmapDrawable
					.createFromPath(imageItem.getFilePath(0));
			msgImage.setImageDrawable(bmp);
		}
		// Image rows hide the audio duration text and icon that voice rows show.
		audioText.setVisibility(View.GONE);
		audioImage.setVisibility(View.GONE);
		loveText.setText(MeshowUtils.formatCount(imageItem.getRewardCount()));
		commentText.setText(String.valueOf(imageItem.getCommentCount()));
		// The first argument is 36 scaled by screen density, e.g. 72 at density 2.0.
		messageText.setText(emoticonManager.getEmoticonText((int) (36 * AppConfig.density), imageItem.getContent()));
		// 计算发表时间
		if (imageItem.isTimeVisible()) {
			timeTag.setVisibility(View.VISIBLE);
			timeTag.setText(ChatUtil.formatTime(context, imageItem.getTime()));
		} else {
			timeTag.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onShow() {
		msgImage.setOnClickListener(new ImagePhotoClickListener(this));
		loveLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(new ImageCommentClickListener(this));
		msgLayout.setOnClickListener(new ImageDetailClickListener(this));
		msgLayout.setTag(imageItem);
		msgLayout.setOnLongClickListener(longClickListener);
	}

	@Override
	public final void onHide() {
		msgLayout.setTag(imageItem);
		msgLayout.setOnLongClickListener(longClickListener);
		sendingIcon.setOnClickListener(new ImageResendClickListener(this));
	}

	@Override
	public final void setDynamicData(DynamicPlayer dp) {
		player = dp;
	}

	@Override
	public final void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * Pauses a playing shared player, then passes the post to MessageDetailedImage as a
	 * LivePlayState under "userDynamic", with comment as a separate boolean extra.
	 */
	public final void openDetail(boolean comment) {
		// 打开图片详情页
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		LivePlayState liveState = new LivePlayState();
		liveState.setRoomId(imageItem.getUser().getUserId());
		liveState.setLogoUrl(imageItem.getUser().getLogoUrl());
		liveState.setSourceType(imageItem.getType());
		liveState.setName(imageItem.getContent());
		liveState.setTimestamp(imageItem.getTime());
		liveState.setUrl(imageItem.getUser().getUrl());
		// LivePlayState fields are reused for post data: progress carries the comment count and
		// speed carries the reward count.
		liveState.setProgress(imageItem.getCommentCount());
		liveState.setSpeed(imageItem.getRewardCount());
		liveState.setHostName(imageItem.getUser().getHostName());
		liveState.setBackupUrl(imageItem.getUser().getBackupUrl());
		// This second setLogoUrl overwrites the user logo set above, so the detail screen receives
		// the path prefix plus the post image URL.
		liveState.setLogoUrl(imageItem.getPathPrefix() + imageItem.getImageUrl());
		liveState.setQuality(0);
		// Play mode, last update time and nickname carry the media type, the duration and the full
		// media URL.
		liveState.setPlayMode(imageItem.getMediaType());
		liveState.setLastUpdateTime(imageItem.getMediaDuration());
		liveState.setNickname(imageItem.getMediaPathPrefix() + imageItem.getMediaUrl());
		Intent intent = new Intent(context, MessageDetailedImage.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userDynamic", liveState);
		intent.putExtra("comment", comment);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * Opens the post's picture (full size, thumbnail as preview) in the photo viewer.
	 */
	final void openPhoto() {
		// Does nothing without a bound item or image URL; otherwise builds a one-photo list and
		// opens the viewer at index 0.
		if (imageItem == null || TextUtils.isEmpty(imageItem.getImageUrl())) {
			return;
		}
		java.util.ArrayList<com.galmeto.meshow.data.PhotoInfo> photos =
				new java.util.ArrayList<com.galmeto.meshow.data.PhotoInfo>();
		com.galmeto.meshow.data.PhotoInfo photo = new com.galmeto.meshow.data.PhotoInfo();
		photo.setImageUrl(imageItem.getPathPrefix() + imageItem.getImageUrl());
		photo.setThumbUrl(imageItem.getPathPrefix() + imageItem.getThumbUrl());
		photos.add(photo);
		Intent intent = new Intent(context, com.galmeto.meshow.imageviewer.PhotoViewer.class);
		intent.putExtra("photos", photos);
		intent.putExtra("viewStart", 0);
		context.startActivity(intent);
	}

	/**
	 * Publishes a failed post again, when there is a network.
	 */
	final void resend() {
		// Resends only when the upload state is 2 and MeshowUtils reports a network type other
		// than 0.
		if (imageItem == null || imageItem.getUploadState() != 2
				|| MeshowUtils.getNetworkType(context) == 0) {
			return;
		}
		imageItem.resend();
		timeTag.setText(ChatUtil.formatTime(context, imageItem.getTime()));
		// Clearing the long-click and sending-icon listeners means a second tap cannot start
		// another resend until onHide sets them again.
		msgLayout.setOnLongClickListener(null);
		sendingIcon.setOnClickListener(null);
	}
}
