package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Selects "week" in the rank list and loads it.
 */
final class WeekClickListener implements View.OnClickListener {
	private RankActivity activity;

	WeekClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectDayPeriod(1);
		activity.loadRankData();
	}
}
