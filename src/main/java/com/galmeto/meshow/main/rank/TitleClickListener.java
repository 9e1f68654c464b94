package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/**
 * The title opens the rank-type dropdown; the arrow turns to point up.
 */
final class TitleClickListener implements View.OnClickListener {
	private RankActivity activity;
	private TextView titleText;

	TitleClickListener(RankActivity activity, TextView titleText) {
		this.activity = activity;
		this.titleText = titleText;
	}

	@Override
	public final void onClick(View v) {
		RankActivity.rotateTitleArrow(activity, 0f, 180f, true);
		RankActivity.showRankTypePopup(activity, titleText, v);
	}
}
