package com.galmeto.meshow.util.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows pictures by URL in ImageViews: from the memory cache at once, else the loading picture
 * first and the picture once a background thread has made it (processBitmap). A view that has
 * been given another URL meanwhile keeps its newer picture. While stopped nothing new is loaded.
 */
public abstract class ImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected final Context context;
	private ImageCache imageCache;
	private int loadingImageId;
	private volatile boolean stopped;

	protected ImageLoader(Context context) {
		this.context = context;
	}

	public void setImageCache(ImageCache cache) {
		this.imageCache = cache;
	}

	public ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = ImageCacheFactory.create(context, null);
		}
		return imageCache;
	}

	public ImageCache getCache() {
		return getImageCache();
	}

	public void setLoadingImage(int resId) {
		this.loadingImageId = resId;
	}

	/** Same as setLoadingImage: the picture shown until the wanted one is there. */
	public void setDefaultImage(int resId) {
		setLoadingImage(resId);
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void load(String url, ImageView view) {
		loadImage(url, view);
	}

	public void loadImage(String url, ImageView view) {
		if (view == null) {
			return;
		}
		view.setTag(url);
		Bitmap cached = url == null ? null : getImageCache().get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImageId != 0) {
			view.setImageResource(loadingImageId);
		}
		if (url == null || url.length() == 0 || stopped) {
			return;
		}
		executor.execute(new ImageLoadJob(this, url, view));
	}

	/** Makes the picture of url on a background thread; null when it cannot be had. */
	protected abstract Bitmap processBitmap(String url);

	final void deliver(String url, ImageView view, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		getImageCache().put(url, bitmap);
		if (url.equals(view.getTag())) {
			view.setImageBitmap(bitmap);
		}
	}
}

final class ImageLoadJob implements Runnable {

	private final ImageLoader loader;
	private final String url;
	private final ImageView view;

	ImageLoadJob(ImageLoader loader, String url, ImageView view) {
		this.loader = loader;
		this.url = url;
		this.view = view;
	}

	@Override
	public void run() {
		if (loader.isStopped() || !url.equals(view.getTag())) {
			return;
		}
		final Bitmap bitmap = loader.processBitmap(url);
		ImageLoader.mainHandler.post(new ImageDeliverJob(loader, url, view, bitmap));
	}
}

final class ImageDeliverJob implements Runnable {

	private final ImageLoader loader;
	private final String url;
	private final ImageView view;
	private final Bitmap bitmap;

	ImageDeliverJob(ImageLoader loader, String url, ImageView view, Bitmap bitmap) {
		this.loader = loader;
		this.url = url;
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		loader.deliver(url, view, bitmap);
	}
}
