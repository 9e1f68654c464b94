package com.galmeto.meshow.room;

/**
 * Receives the emoticon picked in a RoomEmoView, as the text token that stands for it in a
 * message (see EmoticonManager).
 */
public interface EmoClickListener {
	void onEmoClick(String emoText);
}
