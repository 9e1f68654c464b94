package com.galmeto.meshow.room;

import android.graphics.Bitmap;

/**
 * Back on the main thread: shows a loaded gift effect picture.
 */
final class GiftEffectShowRunnable implements Runnable {
	private VideoChatPresenter presenter;
	private Bitmap bitmap;
	private int count;

	GiftEffectShowRunnable(VideoChatPresenter presenter, Bitmap bitmap, int count) {
		this.presenter = presenter;
		this.bitmap = bitmap;
		this.count = count;
	}

	@Override
	public void run() {
		presenter.onPictureLoaded(bitmap, count);
	}
}
