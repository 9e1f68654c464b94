package com.galmeto.meshow.main.rank;

import android.view.animation.Animation;

/**
 * End of the title arrow's turn. Once turned back down (not expanded) the arrow is at rest, so
 * its animation is cleared.
 */
final class ArrowAnimListener implements Animation.AnimationListener {
	private RankActivity activity;
	private boolean expanded;

	ArrowAnimListener(RankActivity activity, boolean expanded) {
		this.activity = activity;
		this.expanded = expanded;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (!expanded && activity.titleArrow != null)
			activity.titleArrow.clearAnimation();
	}
}
