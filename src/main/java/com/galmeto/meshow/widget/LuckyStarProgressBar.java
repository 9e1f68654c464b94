package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.RankItem;

/**
 * The room's lucky-star bar: how far the leading lucky-star gift is towards its target, in
 * percent.
 */
public class LuckyStarProgressBar extends ProgressBar {

	public LuckyStarProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}

	/** In a room the bar stays hidden until a gift is close to its target. */
	public final void setTypeRoom() {
		setVisibility(GONE);
	}

	public final void setData(RankItem item) {
		setProgress((int) Math.min(100, Math.round(item.getProgress() * 100)));
	}

	public final void playShowAnimation() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_in));
	}

	public final void pause() {
		clearAnimation();
	}

	public final void release() {
		clearAnimation();
		setProgress(0);
	}
}
