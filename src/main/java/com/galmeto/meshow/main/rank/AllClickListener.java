package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Selects "all" in the rank list and loads it.
 */
final class AllClickListener implements View.OnClickListener {
	private RankActivity activity;

	AllClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectDayPeriod(3);
		activity.loadRankData();
	}
}
