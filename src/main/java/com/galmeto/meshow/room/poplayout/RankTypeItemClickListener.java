/*
 * Forwards a tap in the rank type list to the popup's listener as the row position. The listener
 * is read at tap time, so with none set the tap does nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

final class RankTypeItemClickListener implements AdapterView.OnItemClickListener {
	private RankTypePopup popup;

	RankTypeItemClickListener(RankTypePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (popup.getListener() != null) {
			popup.getListener().onItemSelected(position);
		}
	}
}
