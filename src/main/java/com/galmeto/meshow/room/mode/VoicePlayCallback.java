/*
 * Playback callback for one RoomVoiceHolder. It drives the row's voice animation and stores the
 * play state on the bound VoiceItem: 2 on start, 1 on pause, 3 on stop, complete and reset. It
 * posts message 2 to the holder's handler with 10 as the first argument, or 11 on pause.
 */
package com.galmeto.meshow.room.mode;

import android.os.Message;

import com.galmeto.meshow.dynamic.PlayCallback;

final class VoicePlayCallback implements PlayCallback {

	private RoomVoiceHolder owner;
	
	VoicePlayCallback(RoomVoiceHolder rvh){
		owner = rvh;
	}
	
	public final void onStart() {
		if (!owner.voiceAnimation.isRunning())
			owner.voiceAnimation.start();
		owner.voiceItem.setPlayState(2);
		// message 2: play state
		Message playStateMsg = owner.handler.obtainMessage(2, 10, 0);
		owner.handler.sendMessage(playStateMsg);
	}
	
	public final void onStop() {
		owner.voiceAnimation.stop();
		// Stopping leaves frame 3 showing instead of whichever frame was current.
		owner.voiceAnimation.selectDrawable(3);
		owner.voiceItem.setPlayState(3);
		Message playStateMsg = owner.handler.obtainMessage(2, 10, 0);
		owner.handler.sendMessage(playStateMsg);
	}

	public void onProgress(int buffered, int duration) {
		
	}

	/**
	 * Unlike onStop, completion posts no handler message.
	 */
	public final void onComplete() {
		owner.voiceAnimation.stop();
		owner.voiceAnimation.selectDrawable(3);
		owner.voiceItem.setPlayState(3);
	}

	public final void onPause() {
		Message playStateMsg = owner.handler.obtainMessage(2, 11, 0);
		owner.handler.sendMessage(playStateMsg);
		owner.voiceItem.setPlayState(1);
	}

	/**
	 * Sets the play state to 3 and posts 10 but leaves the animation untouched.
	 */
	public final void onReset() {
		Message playStateMsg = owner.handler.obtainMessage(2, 10, 0);
		owner.handler.sendMessage(playStateMsg);
		owner.voiceItem.setPlayState(3);
	}

}
