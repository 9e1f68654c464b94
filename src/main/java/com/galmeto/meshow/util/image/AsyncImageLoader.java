package com.galmeto.meshow.util.image;

import android.content.Context;

/**
 * An ImageLoader that makes its pictures at a target size: width and height in pixels, 0 for
 * the picture's own size.
 */
public abstract class AsyncImageLoader extends ImageLoader {

	protected int imageWidth;
	protected int imageHeight;

	protected AsyncImageLoader(Context context, int width, int height) {
		super(context);
		this.imageWidth = width;
		this.imageHeight = height;
	}

}
