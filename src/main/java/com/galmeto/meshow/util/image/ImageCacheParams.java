package com.galmeto.meshow.util.image;

/**
 * Settings of an image cache: its name (also the name of its folder under the image cache
 * directory) and its memory size in bytes. Callers set the size under either field name; 0 in
 * both means an eighth of the heap.
 */
public class ImageCacheParams {

	public final String name;
	public int memCacheSize;
	public int memoryCacheSize;

	public ImageCacheParams(String name) {
		this.name = name;
	}

	final int getMemorySize() {
		int size = memoryCacheSize > 0 ? memoryCacheSize : memCacheSize;
		if (size <= 0) {
			size = (int) (Runtime.getRuntime().maxMemory() / 8);
		}
		return size;
	}
}
