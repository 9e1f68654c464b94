package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.a.a.api.ApiHelper;

/**
 * OK of the song price confirmation: the song is requested on the room socket; the result comes
 * back to ChatRoom.onChoiceSong.
 */
final class ConfirmSongListener implements DialogInterface.OnClickListener {
	private ChoiceSongRequester requester;
	private String song;

	ConfirmSongListener(ChoiceSongRequester requester, String song) {
		this.requester = requester;
		this.song = song;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (ChatRoom.currentActivity instanceof ChatRoom
				&& ((ChatRoom) ChatRoom.currentActivity).getMessageManager() != null) {
			((ChatRoom) ChatRoom.currentActivity).getMessageManager().send(
					ApiHelper.getSongIdMsg(song));
			requester.choiceSong.finish();
		}
	}
}
