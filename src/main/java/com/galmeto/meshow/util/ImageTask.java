package com.galmeto.meshow.util;

import android.widget.ImageView;

/** A photo to decode from a file for the photo viewer: its index, its file and its view. */
public class ImageTask {

	public int index;
	public String filePath;
	public ImageView imageView;
}
