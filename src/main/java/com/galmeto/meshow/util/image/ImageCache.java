package com.galmeto.meshow.util.image;

import java.io.File;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded pictures by URL in memory (least recently used dropped first, counted in bytes) and
 * their downloaded files in a folder on disk.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> memory;
	private final File diskDir;

	ImageCache(int memorySize, File diskDir) {
		this.memory = new LruCache<String, Bitmap>(Math.max(1, memorySize)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		this.diskDir = diskDir;
		if (diskDir != null && !diskDir.exists()) {
			diskDir.mkdirs();
		}
	}

	public Bitmap get(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = memory.get(url);
		if (bitmap != null && bitmap.isRecycled()) {
			memory.remove(url);
			return null;
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			memory.put(url, bitmap);
		}
	}

	/** The file a URL is downloaded to; null when there is no disk folder. */
	public File getFile(String url) {
		if (diskDir == null || url == null) {
			return null;
		}
		return new File(diskDir, String.valueOf(url.hashCode()));
	}

	/** Empties the memory cache. */
	public void clear() {
		memory.evictAll();
	}

	/** Empties the memory cache; the files stay. */
	public void clearCache() {
		clear();
	}

	/** Empties the memory cache when the owner is done with it. */
	public void release() {
		clear();
	}
}
