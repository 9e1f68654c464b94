package com.galmeto.meshow.room.mode;

/**
 * Takes a deleted news off the list on the main thread.
 */
final class NewsRemover implements Runnable {
	private MessageListAdapter adapter;
	private int newsId;

	NewsRemover(MessageListAdapter adapter, int newsId) {
		this.adapter = adapter;
		this.newsId = newsId;
	}

	@Override
	public void run() {
		adapter.removeMessageById(newsId);
	}
}
