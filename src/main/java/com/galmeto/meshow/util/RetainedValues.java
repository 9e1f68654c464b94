package com.galmeto.meshow.util;

import com.galmeto.meshow.data.PhotoInfo;

/** What the photo viewer keeps across a configuration change: the page, the count and the photos. */
public class RetainedValues {

	public static RetainedValues instance;

	public int currentIndex;
	public int photoCount;
	public PhotoInfo[] photos;
}
