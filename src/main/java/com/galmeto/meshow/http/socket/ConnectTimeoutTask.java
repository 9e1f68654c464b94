package com.galmeto.meshow.http.socket;

import java.util.TimerTask;

/**
 * Fires on the sender's timer when the connect time is up; the sender closes the socket if it is
 * still connecting.
 */
final class ConnectTimeoutTask extends TimerTask {

	private final ChatMessageSender sender;

	ConnectTimeoutTask(ChatMessageSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		sender.onTimeout();
	}
}
