package com.galmeto.meshow.room;

/**
 * Shows a newly arrived song list on the main thread.
 */
final class SongListRefresher implements Runnable {
	private ChoiceSong activity;

	SongListRefresher(ChoiceSong activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showSongs();
		}
	}
}
