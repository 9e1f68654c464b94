package com.galmeto.meshow.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;

/**
 * Fetches a gift effect picture into the cache (named by the URL's hashCode, as
 * GiftImageLoadTask does) and hands it to the presenter on its own thread.
 */
final class GiftEffectLoader extends Thread {
	private VideoChatPresenter presenter;
	private String url;
	private int count;

	GiftEffectLoader(VideoChatPresenter presenter, String url, int count) {
		this.presenter = presenter;
		this.url = url;
		this.count = count;
	}

	@Override
	public void run() {
		String fileName = AppConfig.cacheDir + String.valueOf(url.hashCode());
		if (!new File(fileName).exists() && MeshowUtils.downloadFile(url, fileName) != 0) {
			return;
		}
		final Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		presenter.post(new GiftEffectShowRunnable(presenter, bitmap, count));
	}
}
