package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.rank.RankActivity;

/**
 * A rank type was picked in the RankTypePopup: the dropdown closes, the title shows the type and
 * RankActivity switches to it (0 daily, 1 weekly, 2 star, 3 all).
 */
public final class RankTypeSelectListener implements ItemSelectListener {
	private final RankActivity activity;
	private final TextView titleText;
	private final View anchor;
	private final RankTypePopup popup;

	public RankTypeSelectListener(RankActivity activity, TextView titleText, View anchor,
			RankTypePopup popup) {
		this.activity = activity;
		this.titleText = titleText;
		this.anchor = anchor;
		this.popup = popup;
	}

	@Override
	public void onItemSelected(int position) {
		titleText.setText(popup.getType(position));
		RankActivity.getPopupManager(activity).dismiss();
		switch (position) {
		case 0:
			RankActivity.selectDailyType(activity, anchor);
			break;
		case 1:
			RankActivity.selectWeeklyType(activity, anchor);
			break;
		case 2:
			RankActivity.selectStarType(activity, anchor);
			break;
		case 3:
			RankActivity.selectAllType(activity, anchor);
			break;
		}
		activity.loadRankData();
	}
}
