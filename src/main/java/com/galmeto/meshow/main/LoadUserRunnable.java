package com.galmeto.meshow.main;

import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;

/**
 * Queues the card's loads: the profile (10005001), the props (10005019) and the lucky ids
 * (10005052) of the card's user.
 */
final class LoadUserRunnable implements Runnable {
	private NameCard card;

	LoadUserRunnable(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void run() {
		HttpTaskManager manager = HttpTaskManager.getInstance();
		HttpTask task = manager.newEditNameTask(card.userId);
		if (task != null)
			card.eventBus.enqueue(task);
		task = manager.newGetGiftTask(card.userId);
		if (task != null)
			card.eventBus.enqueue(task);
		task = manager.newViewLuckTask(card.userId);
		if (task != null)
			card.eventBus.enqueue(task);
	}
}
