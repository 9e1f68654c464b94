package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/**
 * The arrow beside the title opens the rank-type dropdown, as the title does.
 */
final class TitleArrowClickListener implements View.OnClickListener {
	private RankActivity activity;
	private TextView titleText;

	TitleArrowClickListener(RankActivity activity, TextView titleText) {
		this.activity = activity;
		this.titleText = titleText;
	}

	@Override
	public final void onClick(View v) {
		RankActivity.rotateTitleArrow(activity, 0f, 180f, true);
		RankActivity.showRankTypePopup(activity, titleText, titleText);
	}
}
