package com.galmeto.meshow.util.image;

/** The cache settings a screen hands to ImageCacheFactory; see ImageCacheParams. */
public class ImageRequest extends ImageCacheParams {

	public ImageRequest(String name) {
		super(name);
	}
}
