package com.galmeto.meshow.util;

/**
 * Receives the messages posted on {@link EventBus}, on the main thread.
 */
public interface MessageListener {

	void onMsg(Message2 msg);
}
