package com.galmeto.meshow.http.socket;

/**
 * State of the room socket held by ChatMessageSender.
 */
public enum ConnectionState {
	CONNECTING, CONNECTED, CLOSED
}
