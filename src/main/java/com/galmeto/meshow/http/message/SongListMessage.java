package com.galmeto.meshow.http.message;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's song list (MsgTag 10010269): songList [songId, songName], each song kept as its JSON
 * object.
 */
public class SongListMessage {

	public ArrayList songs = new ArrayList();

	public SongListMessage(JSONObject json) {
		songs.addAll(MessageJson.objects(json, "songList"));
	}
}
