package com.galmeto.meshow.util.image;

import java.io.File;

import android.content.Context;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.KKLive;

/** Makes the ImageCache for a set of cache settings, its files in the settings' named folder. */
public class ImageCacheFactory {

	private ImageCacheFactory() {
	}

	public static ImageCache create(Context context, ImageCacheParams params) {
		KKLive.init(context);
		String name = params != null && params.name != null ? params.name : "default";
		int size = params != null ? params.getMemorySize() : (int) (Runtime.getRuntime().maxMemory() / 8);
		return new ImageCache(size, new File(AppConfig.imageCacheDir, name));
	}

	public static ImageCache createCache(Context context, ImageCacheParams params) {
		return create(context, params);
	}
}
