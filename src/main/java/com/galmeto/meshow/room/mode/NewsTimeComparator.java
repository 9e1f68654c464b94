package com.galmeto.meshow.room.mode;

import java.util.Comparator;

/**
 * Orders news items oldest first.
 */
final class NewsTimeComparator implements Comparator<ChatMessage> {
	@Override
	public int compare(ChatMessage a, ChatMessage b) {
		long ta = a.getPublishedTime();
		long tb = b.getPublishedTime();
		return ta < tb ? -1 : (ta == tb ? 0 : 1);
	}
}
