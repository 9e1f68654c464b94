package com.galmeto.meshow.room.mode;

import java.util.ArrayList;

/**
 * The own news items that are being published from this device. They are shown on top of the
 * loaded list until the server has them; DynamicPublisher routes upload results to them.
 */
final class PendingNewsCache {

	private static PendingNewsCache instance;

	private final ArrayList<ChatMessage> pending = new ArrayList<ChatMessage>();

	private PendingNewsCache() {
	}

	static synchronized PendingNewsCache getInstance() {
		if (instance == null) {
			instance = new PendingNewsCache();
		}
		return instance;
	}

	/** A copy of the pending items. */
	final synchronized ArrayList<ChatMessage> getPendingList() {
		return new ArrayList<ChatMessage>(pending);
	}

	final synchronized void add(ChatMessage message) {
		if (!pending.contains(message)) {
			pending.add(message);
		}
	}

	final synchronized void remove(ChatMessage message) {
		pending.remove(message);
	}

	/** The pending item that has a file at this local path, or null. */
	final synchronized ChatMessage findByFile(String path) {
		if (path == null) {
			return null;
		}
		for (ChatMessage message : pending) {
			for (int i = 0; message.getFilePath(i) != null; i++) {
				if (path.equals(message.getFilePath(i))) {
					return message;
				}
			}
		}
		return null;
	}
}
