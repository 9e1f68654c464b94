/*
 * Click handler on the message body that opens the news detail screen without selecting comments,
 * through openDetail(false).
 */
package com.galmeto.meshow.room.mode;

import android.view.View;
import android.view.View.OnClickListener;

final class ForwardClickListener implements OnClickListener {
	private MediaMessageHolder owner;

	ForwardClickListener(MediaMessageHolder dynamicMessage) {
		owner= dynamicMessage;
	}

	public final void onClick(View v) {
		owner.openDetail(false);
	}

}
