/*
 * Keeps the playback state shared across room screens in one lazily created instance: the last
 * video URL, the last room id, a play-state flag and a PlayerEngine built on first request.
 * release() resets URL and room id, destroys the engine if one was built, and drops the static
 * instance, so the next getInstance() call makes a new manager.
 */
package com.galmeto.meshow.room.videoplayer;

import android.util.Log;

import com.galmeto.engine.play.PlayerEngine;

public class VideoPlayManager {
	
	private static final String TAG = VideoPlayManager.class.getSimpleName();
	
	/**
	 * Set on the first getInstance call and cleared by release.
	 */
	private static VideoPlayManager instance = null;
	private String preVideoUrl;
	private PlayerEngine playerEngine;
	private long preRoomId;
	
	public static VideoPlayManager getInstance(){
		if (instance == null) {
			instance = new VideoPlayManager();
		}
		return instance;
	}
	
	public String getPreVideoUrl(){
		return preVideoUrl;
	}
	
	public void setPreVideoUrl(String preVideoUrl){
		this.preVideoUrl = preVideoUrl;
	}
	
	/**
	 * The static reference is cleared first, so callers still holding this object keep using it
	 * while getInstance builds a new one; an exception from destroying the engine is discarded so
	 * the room id is still reset.
	 */
	public void release(){
		instance = null;
		preVideoUrl = null;
		if (playerEngine != null) {
			try{
				playerEngine.destoryEngine();
			}catch(Exception e ){
				
			}
		}
		preRoomId = 0;
		
	}
	
	/**
	 * Values for playState; the manager never changes it itself, only setPlayState does.
	 */
	public static final int PLAY_STATE_NONE = 0;
	public static final int PLAY_STATE_PLAYING = 1;

	private int playState = PLAY_STATE_NONE;

	public int getPlayState(){
		return playState;
	}

	public void setPlayState(int playState){
		this.playState = playState;
	}

	/**
	 * Built on the first call and reused afterwards.
	 */
	public PlayerEngine getPlayEngine(){
		if (playerEngine == null) {
			playerEngine = new PlayerEngine();
		}
		return playerEngine;
	}

	
	public long getPreRoomId() {
		return preRoomId;
	}
	
	public void setPreRoomId(long preRoomId){
		Log.i(TAG, "setPreRoomId=="+preRoomId);
		this.preRoomId = preRoomId;
	}

	

}
