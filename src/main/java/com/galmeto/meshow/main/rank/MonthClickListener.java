package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Selects "month" in the rank list and loads it.
 */
final class MonthClickListener implements View.OnClickListener {
	private RankActivity activity;

	MonthClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectDayPeriod(2);
		activity.loadRankData();
	}
}
