package com.galmeto.meshow.main;

import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;

/**
 * Queues the card's loads: the profile (10005001), the props (10005019) and then the lucky ids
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
		// The props replace the grid's items and the lucky ids are added to them, so the lucky ids
		// are asked for once the props are in.
		while (task != null && task.getState() < HttpTask.STATE_HANDLED) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		task = manager.newViewLuckTask(card.userId);
		if (task != null)
			card.eventBus.enqueue(task);
	}
}
