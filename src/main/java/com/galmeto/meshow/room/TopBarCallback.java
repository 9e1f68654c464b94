package com.galmeto.meshow.room;

/**
 * Lets the owner of RoomTopBarController keep the top bar up: while isAutoHideDisabled is true,
 * clicks on the bar do not rearm its 5000 ms auto-hide.
 */
interface TopBarCallback {
	boolean isAutoHideDisabled();
}
