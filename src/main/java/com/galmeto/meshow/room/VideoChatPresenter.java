package com.galmeto.meshow.room;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.room.gift.GiftManager;

/**
 * The gift effects layer over the video (video_chat_layout). An effect is shown centred for
 * EFFECT_TIME ms: the gift name for playGiftEffect, the downloaded gift picture for
 * playGiftAnimation. Message 1 shows the view in obj, message 2 removes it.
 */
final class VideoChatPresenter extends Handler {
	private static final long EFFECT_TIME = 3000L;
	private ChatRoom room;
	private RelativeLayout layout;

	VideoChatPresenter(ChatRoom room, RelativeLayout layout) {
		this.room = room;
		this.layout = layout;
	}

	/**
	 * A shape gift draws a named shape; the shapes are those GiftManager has a name for.
	 */
	static boolean isShapeGift(int giftId) {
		return GiftManager.getInstance().getShapeName(giftId) != null;
	}

	/**
	 * type 1 and 2 plain effects, 3 a shape, 5 a luxury effect: the higher the type, the larger the
	 * name is drawn.
	 */
	final void playGiftEffect(int type, int giftId, String giftName) {
		if (layout == null) {
			return;
		}
		TextView text = new TextView(room);
		text.setText(giftName);
		text.setTextColor(Color.parseColor("#ff74e0"));
		text.setTextSize(18 + 4 * type);
		obtainMessage(1, text).sendToTarget();
	}

	/**
	 * Downloads the picture at url off the main thread, then shows it. count is how many times it
	 * is played one after the other.
	 */
	final void playGiftAnimation(int type, int count, String url) {
		if (layout == null || url == null) {
			return;
		}
		new GiftEffectLoader(this, url, Math.max(count, 1)).start();
	}

	final void onPictureLoaded(Bitmap bitmap, int count) {
		if (layout == null || bitmap == null || room.isFinishing()) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(room);
			image.setImageBitmap(bitmap);
			sendMessageDelayed(obtainMessage(1, image), i * EFFECT_TIME);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (layout == null) {
			return;
		}
		View view = (View) msg.obj;
		if (msg.what == 1) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			sendMessageDelayed(obtainMessage(2, view), EFFECT_TIME);
		} else if (msg.what == 2) {
			layout.removeView(view);
		}
	}

	final void release() {
		removeMessages(1);
		removeMessages(2);
		if (layout != null) {
			layout.removeAllViews();
		}
	}
}
