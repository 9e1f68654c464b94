package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.PhotoInfo;

/**
 * Receives the PhotoInfo of a finished photo upload. It closes the progress dialog and adds the
 * photo to the strip, the stored photo list and the profile, as a 204 result does.
 */
final class UiHandler extends Handler {
	private NameCard card;

	UiHandler(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (!(msg.obj instanceof PhotoInfo))
			return;
		if (card.uploadDialog != null && card.uploadDialog.isShowing()) {
			card.uploadDialog.setProgress(0);
			card.uploadDialog.dismiss();
		}
		if (card.photoScroller == null || card.userInfo == null)
			return;
		PhotoInfo p = new PhotoInfo((PhotoInfo) msg.obj);
		card.photoView.setVisibility(View.VISIBLE);
		card.photoScroller.addPhoto(p);
		UserSettings.getInstance().getActorList().add(p);
		card.userInfo.getBlockedUsers().add(p);
		if (card.handler != null)
			card.handler.sendEmptyMessageDelayed(1, 400);
		new Thread(new RefreshPhotoRunnable(card)).start();
	}
}
