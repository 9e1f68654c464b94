package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Selects "today" in the rank list and loads it.
 */
final class TodayClickListener implements View.OnClickListener {
	private RankActivity activity;

	TodayClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectDayPeriod(0);
		activity.loadRankData();
	}
}
