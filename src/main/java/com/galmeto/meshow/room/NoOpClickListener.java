/*
 * Dialog button listener that ignores every click; the controller passed in is discarded.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NoOpClickListener implements OnClickListener {
	NoOpClickListener(AdventureController controller) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
