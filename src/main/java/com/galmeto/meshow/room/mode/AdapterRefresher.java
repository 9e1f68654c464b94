package com.galmeto.meshow.room.mode;

/**
 * Redraws the news rows on the main thread.
 */
final class AdapterRefresher implements Runnable {
	private MessageListAdapter adapter;

	AdapterRefresher(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.refresh();
	}
}
