package com.galmeto.meshow.main;

import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;

/**
 * After a photo was added, the profile is fetched again so its photo list matches the server.
 */
final class RefreshPhotoRunnable implements Runnable {
	private NameCard card;

	RefreshPhotoRunnable(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void run() {
		HttpTask task = HttpTaskManager.getInstance().newEditNameTask(card.userId);
		if (task != null)
			card.eventBus.enqueue(task);
	}
}
