package com.galmeto.meshow.main.rank;

import android.view.animation.Animation;

/**
 * End of a tab indicator's slide: the list area is redrawn under the indicator's new place.
 */
final class TabAnimListener implements Animation.AnimationListener {
	private RankActivity activity;

	TabAnimListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (activity.parentListView != null)
			activity.parentListView.invalidate();
	}
}
