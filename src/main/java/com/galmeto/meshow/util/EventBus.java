package com.galmeto.meshow.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide message bus. Listeners register and get a key back; each posted message is
 * delivered to every registered listener on the main thread, in registration order.
 */
public class EventBus {

	private static EventBus instance;

	private final LinkedHashMap<String, MessageListener> listeners = new LinkedHashMap<String, MessageListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int nextKey;

	private EventBus() {
	}

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/** Registers the listener and returns the key that unregisters it. */
	public String register(MessageListener listener) {
		if (listener == null) {
			return null;
		}
		synchronized (listeners) {
			nextKey++;
			String key = "listener_" + nextKey;
			listeners.put(key, listener);
			return key;
		}
	}

	public void unregister(String key) {
		if (key == null) {
			return;
		}
		synchronized (listeners) {
			listeners.remove(key);
		}
	}

	public void post(final Message2 msg) {
		if (msg == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				deliver(msg);
			}
		});
	}

	public void send(Message2 msg) {
		post(msg);
	}

	public void sendMessage(Message2 msg) {
		post(msg);
	}

	private void deliver(Message2 msg) {
		ArrayList<Map.Entry<String, MessageListener>> copy;
		synchronized (listeners) {
			copy = new ArrayList<Map.Entry<String, MessageListener>>(listeners.entrySet());
		}
		for (Map.Entry<String, MessageListener> entry : copy) {
			boolean stillRegistered;
			synchronized (listeners) {
				stillRegistered = listeners.get(entry.getKey()) == entry.getValue();
			}
			if (stillRegistered) {
				entry.getValue().onMsg(msg);
			}
		}
	}
}
