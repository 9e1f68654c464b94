/*
 * Dialog cancel listener that does nothing; the controller argument is not kept.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class NoOpCancelListener implements OnCancelListener {
	NoOpCancelListener(AdventureController controller) {
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
