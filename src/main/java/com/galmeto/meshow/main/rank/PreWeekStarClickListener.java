package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Selects week 1 of the gift-star list (0 this week, 1 last week) and loads it.
 */
final class PreWeekStarClickListener implements View.OnClickListener {
	private RankActivity activity;

	PreWeekStarClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectStarPeriod(1);
		activity.loadRankData();
	}
}
