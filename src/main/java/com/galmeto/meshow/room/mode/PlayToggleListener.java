/*
 * Toggles audio for a voice row on the shared DynamicPlayer, using the player's current callback
 * to tell whether this row owns playback.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

final class PlayToggleListener implements View.OnClickListener {

	private RoomVoiceHolder owner;
	
	PlayToggleListener(RoomVoiceHolder rvh){
		owner = rvh;
	}
	
	@Override
	public final void onClick(View v) {
		if(owner.player == null){
			return;
		}
		//stop ==> start
		if (owner.player.getCallback() == null || owner.player.getCallback() != owner.playCallback) {
			if (owner.player.isPlaying()) {
				owner.player.pause();
			}
			if (owner.player.isPreparing()) {
				if( owner.player.getCallback() != null)
					owner.player.getCallback().onReset();
			}
			owner.player.setCallback(owner.playCallback);
			owner.player.setDataSource(owner.voiceItem.getMediaPathPrefix() + owner.voiceItem.getMediaUrl());
			owner.player.play();
		} else if (!owner.player.isPreparing()) {
			if (owner.player.isPlaying()) {
				owner.player.pause();
			} else {
				owner.player.play();
			}
		}
	}

}
