package com.galmeto.meshow.imageviewer;

/**
 * Told when a paged view settles on another page.
 */
public interface PageChangeCallback {
	void onPageChanged(int oldIndex, int newIndex);
}
