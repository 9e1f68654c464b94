/*
 * Click handler that opens the news detail screen with comments selected, through
 * openDetail(true).
 */
package com.galmeto.meshow.room.mode;

import android.view.View;
import android.view.View.OnClickListener;

final class CommentClickListener2 implements OnClickListener {
	private MediaMessageHolder owner;

	CommentClickListener2(MediaMessageHolder dynamicMessage) {
		owner= dynamicMessage;
	}

	public final void onClick(View v) {
		owner.openDetail(true);
	}

}
