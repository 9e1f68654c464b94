package com.galmeto.meshow.room;

/**
 * Follow state of the current room for the logged-in user: NONE before the check answers, NOADD
 * not followed, HASADD followed.
 */
enum ChatListState {
	NONE, NOADD, HASADD
}
