/*
 * Resends the bound voice post when its upload state is 2 and a network is reported, then
 * refreshes its time label and removes the long-click and resend listeners so the tap cannot
 * repeat.
 */
package com.galmeto.meshow.room.mode;

import android.view.View;

import com.galmeto.meshow.util.MeshowUtils;

final class ResendClickListener implements View.OnClickListener {

	private RoomVoiceHolder owner;
	
	ResendClickListener(RoomVoiceHolder rvh){
		owner = rvh;
	}
	
	@Override
	public final void onClick(View v) {
		if(owner.voiceItem == null || owner.voiceItem.getUploadState() != 2){
			return;
		}
		// A network type of 0 turns the tap into a no-op.
		if(MeshowUtils.getNetworkType(owner.context) == 0){
			return;
		}
		owner.voiceItem.resend();
		owner.timeTag.setText(ChatUtil.formatTime(owner.context, owner.voiceItem.getTime()));
		owner.msgLayout.setOnLongClickListener(null);
		owner.sendingIcon.setOnClickListener(null);
	}

}
