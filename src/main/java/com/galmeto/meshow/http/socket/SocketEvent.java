/*
 * Carries one socket event as a Runnable, so whoever runs it calls handle on the same sender that
 * built it, on that thread.
 */
package com.galmeto.meshow.http.socket;

/**
 * One socket event carried to the main thread for ChatMessageSender.handle.
 */
final class SocketEvent implements Runnable {

	/**
	 * Values for kind; text and error are set or left null by the caller that builds the event.
	 */
	static final int OPEN = 1;
	static final int MESSAGE = 2;
	static final int CLOSED = 3;
	static final int ERROR = 4;
	static final int TIMEOUT = 5;

	private final ChatMessageSender sender;
	final int kind;
	final String text;
	final Exception error;

	SocketEvent(ChatMessageSender sender, int kind, String text, Exception error) {
		this.sender = sender;
		this.kind = kind;
		this.text = text;
		this.error = error;
	}

	@Override
	public void run() {
		sender.handle(this);
	}
}
