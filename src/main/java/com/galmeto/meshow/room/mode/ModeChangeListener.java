package com.galmeto.meshow.room.mode;

/**
 * Told when the room's play mode changes. Modes: 0 unknown, 1 video, 2 video chat, 3 no live
 * show, 4 audio only.
 */
public interface ModeChangeListener {
	void onModeChanged(int fromMode, int toMode);
}
