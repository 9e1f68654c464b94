package com.galmeto.meshow.room.mode;

import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

/**
 * Hands the results of the anchor-news requests to the room's news panels before the event bus
 * sees them. Listeners are called on the thread that delivers the message; they post to their own
 * handler for the views.
 */
public class RoomMessageCenter {

	private static RoomMessageCenter instance;

	private final ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();

	private RoomMessageCenter() {
	}

	public static synchronized RoomMessageCenter getInstance() {
		if (instance == null) {
			instance = new RoomMessageCenter();
		}
		return instance;
	}

	public final void register(MessageListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public final void unregister(MessageListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public final void onMessage(Message2 message) {
		ArrayList<MessageListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<MessageListener>(listeners);
		}
		for (MessageListener listener : copy) {
			listener.onMsg(message);
		}
	}
}
