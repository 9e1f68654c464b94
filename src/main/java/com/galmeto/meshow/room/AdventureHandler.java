/*
 * Message handler for AdventureActivity: what 1 rebuilds the list adapter, and what 2 swaps the
 * list and loading views for a hint text. Any other code is ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Holds the activity strongly, so the activity cannot be collected while this handler or its
 * queued messages are still referenced.
 */
final class AdventureHandler extends Handler {
	private AdventureActivity activity;
	AdventureHandler(AdventureActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// refresh the list
			activity.setAdapter();
			break;
		case 2:
			// show the error hint whose text resource is in arg1
			if (activity.listView != null) {
				activity.listView.setVisibility(View.GONE);
				activity.loadingView.setVisibility(View.GONE);
				activity.hintText.setVisibility(View.VISIBLE);
				// arg1 goes to the string-resource overload of setText, so the sender must put a
				// resource id there, not a plain number.
				activity.hintText.setText(msg.arg1);
			}
			break;
		default:
			break;
		}
	}
}
