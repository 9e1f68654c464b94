/*
 * Dialog cancel listener with an empty body; cancelling runs no code and the controller argument
 * is dropped.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class SilentCancelListener implements OnCancelListener {
	SilentCancelListener(AdventureController controller) {
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
