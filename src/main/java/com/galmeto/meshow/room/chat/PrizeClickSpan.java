/*
 * Clickable span over the winner's name in a PrizeMessage. A click passes the name and user id to
 * the owner's listener, read at click time, and does nothing when none is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

/**
 * 中奖点击信息
 *
 */
final class PrizeClickSpan extends ClickSpanBase {
	private String text;

	private PrizeMessage owner;

	/**
	 * text代表的id
	 */
	private int position;

	PrizeClickSpan(PrizeMessage owner, String text, int position) {
		this.owner = owner;
		this.text = text;
		this.position = position;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		if (this.owner.listener != null) {
			this.owner.listener.onClick(this.text, this.position);
		}
	}
}
