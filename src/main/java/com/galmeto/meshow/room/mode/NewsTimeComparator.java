package com.galmeto.meshow.room.mode;

import java.util.Comparator;

/**
 * Orders news items oldest first; of the same time, the lower news id first.
 */
final class NewsTimeComparator implements Comparator<ChatMessage> {
	@Override
	public int compare(ChatMessage a, ChatMessage b) {
		long ta = a.getPublishedTime();
		long tb = b.getPublishedTime();
		return ta < tb ? -1 : (ta == tb ? a.getNewsId() - b.getNewsId() : 1);
	}
}
