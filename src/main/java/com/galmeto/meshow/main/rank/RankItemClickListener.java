/*
 * Opens the name card of the user on a clicked rank row by reading the row index that
 * RankListAdapter stores as a view tag on the row background.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.RankUser;

final class RankItemClickListener implements View.OnClickListener {

	private RankListAdapter adapter;

	RankItemClickListener(RankListAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		int idx = (Integer) v.getTag(R.string.kk_rank_idx_tag);
		// An index outside the adapter's current items is ignored instead of throwing.
		if (idx < 0 || idx >= adapter.items.size()) {
			return;
		}
		RankUser item = null;
		item = (RankUser) adapter.items.get(idx);
		if (item == null) {
			return;
		}
		int touserid = item.getUserId();
		adapter.userCardLauncher.openNameCard(touserid);
	}

}
