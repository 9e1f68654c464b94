/*
 * Hands each WebSocketClient callback on to the ChatMessageSender that the owning RoomSocketClient
 * holds at that moment. Each callback reads the volatile listener field once into a local, so a
 * release that nulls the field between the check and the call cannot cause a null dereference;
 * after release, events are silently dropped.
 */
package com.galmeto.meshow.http.socket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;

/**
 * The Java-WebSocket client behind RoomSocketClient; forwards its events to the client's
 * listener.
 */
final class SocketConnection extends WebSocketClient {

	private final RoomSocketClient client;

	SocketConnection(RoomSocketClient client, URI uri, int timeout) {
		// Uses the RFC 6455 draft with no extra handshake headers; timeout is passed on as the
		// library's connect timeout.
		super(uri, new Draft_6455(), new HashMap<String, String>(), timeout);
		this.client = client;
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		ChatMessageSender l = client.listener;
		if (l != null) {
			l.onOpen();
		}
	}

	@Override
	public void onMessage(String message) {
		ChatMessageSender l = client.listener;
		if (l != null) {
			l.onMessage(message);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		ChatMessageSender l = client.listener;
		if (l != null) {
			l.onClosed(code, reason, remote);
		}
	}

	@Override
	public void onError(Exception ex) {
		ChatMessageSender l = client.listener;
		if (l != null) {
			l.onSocketError(ex);
		}
	}
}
