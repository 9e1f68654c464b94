/*
 * Finishes the RoomRankList it was built with when the clicked view is tapped, closing the rank
 * screen.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class RankCloseClickListener implements View.OnClickListener {
	private RoomRankList roomRankList;

	RankCloseClickListener(RoomRankList activity) {
		this.roomRankList = activity;
	}

	public final void onClick(View v) {
		roomRankList.finish();
	}
}
