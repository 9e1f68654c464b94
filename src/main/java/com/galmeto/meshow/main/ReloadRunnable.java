/*
 * Queues a single profile request (newEditNameTask) for the card's user on the card's event bus; a
 * null task queues nothing.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;

/**
 * Reloads the own profile (10005001) after the editor returned.
 */
final class ReloadRunnable implements Runnable {
	private NameCard card;

	ReloadRunnable(final NameCard nameCard) {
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
