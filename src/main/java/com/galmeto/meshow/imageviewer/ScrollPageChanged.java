package com.galmeto.meshow.imageviewer;

/**
 * A new page of the viewer settled: the old page's bitmap is freed, the new one is loaded.
 */
final class ScrollPageChanged implements PageChangeCallback {
	private PhotoViewer viewer;

	ScrollPageChanged(PhotoViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onPageChanged(int oldIndex, int newIndex) {
		viewer.currentIndex = newIndex;
		viewer.releaseItem(oldIndex);
		viewer.updateItem(newIndex);
	}
}
