/*
 * Forwards a click to RoomVoiceHolder.openDetail with the comment flag false, which opens the
 * plain detail page.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {

	private RoomVoiceHolder owner;
	
	DetailClickListener(RoomVoiceHolder rvh){
		owner = rvh;
	}
	
	public final void onClick(View v) {
		owner.openDetail(false);
	}

}
