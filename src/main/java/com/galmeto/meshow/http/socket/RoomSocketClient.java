package com.galmeto.meshow.http.socket;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * WebSocket connection to the room server's ws URL. Events go to the ChatMessageSender set with
 * setSocketListener; release closes the socket and drops the listener.
 */
public class RoomSocketClient {

	private final String url;
	private final int timeout;
	volatile ChatMessageSender listener;
	private SocketConnection socket;

	public RoomSocketClient(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public final void setSocketListener(ChatMessageSender listener) {
		this.listener = listener;
	}

	/** Starts connecting in the background; a malformed URL throws at once. */
	public final void connect() throws URISyntaxException {
		if (url == null) {
			throw new URISyntaxException("null", "no socket url");
		}
		socket = new SocketConnection(this, new URI(url), timeout);
		socket.connect();
		if (listener != null) {
			listener.onConnectStarted();
		}
	}

	public final boolean isOpen() {
		return socket != null && socket.isOpen();
	}

	/** Sends text when open; returns false when it could not be sent. */
	public final boolean send(String text) {
		if (text == null || !isOpen()) {
			return false;
		}
		try {
			socket.send(text);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public final void release() {
		listener = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
