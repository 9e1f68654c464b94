package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1, sent shortly after a photo is added, scrolls the photo strip to its end so the new
 * photo shows.
 */
final class MessageHandler extends Handler {
	private NameCard card;

	MessageHandler(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 1 && card.photoScroller != null)
			card.photoScroller.scrollToEnd();
	}
}
