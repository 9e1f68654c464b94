package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Selects week 0 of the gift-star list (0 this week, 1 last week) and loads it.
 */
final class NowWeekStarClickListener implements View.OnClickListener {
	private RankActivity activity;

	NowWeekStarClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectStarPeriod(0);
		activity.loadRankData();
	}
}
