/*
 * Clickable span over the sender's name in an ImageMessage. A click hands the name and user id to
 * the owner's listener, read at click time, and does nothing if no listener is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class ImageSenderSpan extends ClickSpanBase {
	private ImageMessage owner;

	private String word;
	/**
	 * word代表的id
	 */
	private int position;
	ImageSenderSpan(ImageMessage owner, String word, int position) {
		this.owner = owner;
		this.word = word;
		this.position = position;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		if (this.owner.listener != null) {
			this.owner.listener.onClick(this.word, this.position);
		}
	}
}
