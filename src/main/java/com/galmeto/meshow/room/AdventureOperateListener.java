/*
 * Forwards an operate-button click to the adapter's controller, passing the button's tag, which
 * the adapter set to the item id.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class AdventureOperateListener implements View.OnClickListener {
	private AdventureAdapter adapter;

	AdventureOperateListener(AdventureAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {

		// Needs adapter.controller to be set by setListener first, and a non-null tag, which the
		// adapter ensures by only attaching this listener when an id exists.
		adapter.controller.attemptAdventure(view.getTag().toString());
	}
}
