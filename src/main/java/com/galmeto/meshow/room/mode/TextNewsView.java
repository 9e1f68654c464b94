/*
 * Reuses the picture, text and audio row holder with its audio controls hidden, and fills it from
 * a ChatMessage in unbind. The message's status then decides whether the love button also gets its
 * click listener or only the long-press listener is set.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.room.EmoticonManager;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.image.ImageLoader;

/**
 * Row of a text news (media type 0 or 1): text, time and counts; no picture or audio.
 */
final class TextNewsView extends PicTextAudioHolder {

	private ChatMessage item;

	TextNewsView(Context context, Bitmap defaultAvatar, EmoticonManager em, ImageLoader sender) {
		super(context, defaultAvatar, em, sender);
		// These three stay gone for the holder's whole life; nothing in this class shows them
		// again.
		playLayout.setVisibility(View.GONE);
		audioImage.setVisibility(View.GONE);
		audioText.setVisibility(View.GONE);
	}

	@Override
	public final int getMessageType() {
		// 0 before any message has been bound; after that, the bound message's news id.
		return item == null ? 0 : item.getNewsId();
	}

	@Override
	public final void unbind(ChatMessage message) {
		super.unbind(message);
		// The parent still runs for a null message, but the previous item and views are left as
		// they were.
		if (message == null) {
			return;
		}
		item = message;
		msgLayout.setTag(item);
		sendingIcon.clearAnimation();
		sendingIcon.setVisibility(View.INVISIBLE);
		loveText.setText(MeshowUtils.formatCount(item.getRewardCount()));
		commentText.setText(String.valueOf(item.getCommentCount()));
		// Emoticons are sized to 36 density-independent pixels, e.g. 72 px at density 2.
		messageText.setText(emoticonManager.getEmoticonText((int) (36 * AppConfig.density),
				item.getContent()));
		if (item.isTimeVisible()) {
			timeTag.setVisibility(View.VISIBLE);
			timeTag.setText(ChatUtil.formatTime(context, item.getTime()));
		} else {
			timeTag.setVisibility(View.GONE);
		}
		// Status 10 wires the love button as well; any other status sets only the long-press
		// listener.
		if (item.getStatus() == 10) {
			onShow();
		} else {
			onHide();
		}
	}

	@Override
	public final void onShow() {
		loveLayout.setOnClickListener(clickListener);
		msgLayout.setOnLongClickListener(longClickListener);
	}

	@Override
	public final void onHide() {
		msgLayout.setOnLongClickListener(longClickListener);
	}

	@Override
	public final void setOnLongClickListener(View.OnLongClickListener listener) {
		// The listener is only stored here and reaches msgLayout on the next unbind, through
		// onShow or onHide.
		longClickListener = listener;
	}
}
