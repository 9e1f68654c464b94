package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * The title bar's back button closes the rank screen.
 */
final class LeftButtonClickListener implements View.OnClickListener {
	private RankActivity activity;

	LeftButtonClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
