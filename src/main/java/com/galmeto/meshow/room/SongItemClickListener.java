/*
 * Turns the tapped row position into a song id through the ChoiceSong activity, then hands that id
 * to the activity's requester to choose.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped song is priced and, once confirmed, requested.
 */
final class SongItemClickListener implements AdapterView.OnItemClickListener {
	private ChoiceSong activity;

	SongItemClickListener(ChoiceSong activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.requester.chooseSong(activity.songId(position));
	}
}
