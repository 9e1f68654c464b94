/*
 * Forwards a click to RoomVoiceHolder.openDetail with the comment flag set to true.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {

	private RoomVoiceHolder owner;
	
	CommentClickListener(RoomVoiceHolder rvh){
		owner = rvh;
	}
	
	public final void onClick(View v) {
		owner.openDetail(true);
	}

}
