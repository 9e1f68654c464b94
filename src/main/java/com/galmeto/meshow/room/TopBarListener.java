package com.galmeto.meshow.room;

/**
 * Told by RoomTopBarController when the room top bar has been shown (true) or hidden (false).
 */
interface TopBarListener {
	void onTopBarShown(boolean shown);
}
