package com.galmeto.meshow.http.socket;

import android.os.Handler;
import android.os.Looper;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.http.message.ChatMessage;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.ChatUser;

import java.util.Timer;

/**
 * The room's socket session: sends the JSON messages ApiHelper builds and hands what the server
 * sends to roomListener on the main thread. ChatRoom sets connection, timer and state when it
 * connects; on open this sends the enter-room message (10010201) for roomId.
 */
public class ChatMessageSender {

	/** Time allowed from connect to open before the socket is closed as timed out. */
	private static final long CONNECT_TIMEOUT = 20000L;

	public RoomSocketClient connection;
	public Timer timer;
	public volatile ConnectionState state = ConnectionState.CLOSED;
	public RoomEventListener roomListener;
	public final ChatRoom chatRoom;
	public final int roomId;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Set by close and disconnect, so the close that follows is not reported as an error. */
	private volatile boolean closing;

	public ChatMessageSender(ChatRoom chatRoom, int roomId) {
		this.chatRoom = chatRoom;
		this.roomId = roomId;
	}

	public final boolean isConnected() {
		return state == ConnectionState.CONNECTED && connection != null && connection.isOpen();
	}

	/**
	 * Sends one message. Before the socket is open the message is dropped and the room gets
	 * error 101 (not connected).
	 */
	public final void send(String message) {
		if (message == null) {
			return;
		}
		if (!isConnected() || !connection.send(message)) {
			if (state == ConnectionState.CONNECTED && roomListener != null) {
				roomListener.onError(101, -1);
			}
		}
	}

	public final void sendMessage(String message) {
		send(message);
	}



	/** Shows text as the user's own public chat line without sending it. */
	public final void onLocalChatMessage(String text) {
		if (roomListener == null || text == null) {
			return;
		}
		ChatMessage message = new ChatMessage();
		message.from = new ChatUser(UserSettings.getInstance().getUserId(), UserSettings.getInstance().getNickName());
		message.text = text;
		message.chatType = 0;
		roomListener.onSendTxt(message);
	}

	/** Closes the socket quietly; the sender can be connected again. */
	public final void disconnect() {
		closing = true;
		state = ConnectionState.CLOSED;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (connection != null) {
			connection.release();
			connection = null;
		}
	}

	/** Closes the socket and drops the listener; used when the room goes away. */
	public final void close() {
		disconnect();
		roomListener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** Called by RoomSocketClient.connect; the timer ChatRoom set checks the open in time. */
	final void onConnectStarted() {
		closing = false;
		if (timer != null) {
			timer.schedule(new ConnectTimeoutTask(this), CONNECT_TIMEOUT);
		}
	}

	// Socket thread -> main thread.

	final void onOpen() {
		mainHandler.post(new SocketEvent(this, SocketEvent.OPEN, null, null));
	}

	final void onMessage(String text) {
		mainHandler.post(new SocketEvent(this, SocketEvent.MESSAGE, text, null));
	}

	final void onClosed(int code, String reason, boolean remote) {
		mainHandler.post(new SocketEvent(this, SocketEvent.CLOSED, reason, null));
	}

	final void onSocketError(Exception e) {
		mainHandler.post(new SocketEvent(this, SocketEvent.ERROR, null, e));
	}

	final void onTimeout() {
		mainHandler.post(new SocketEvent(this, SocketEvent.TIMEOUT, null, null));
	}

	// Main thread.

	final void handle(SocketEvent event) {
		switch (event.kind) {
		case SocketEvent.OPEN:
			state = ConnectionState.CONNECTED;
			closing = false;
			if (connection != null) {
				connection.send(ApiHelper.getRoomEnterMsg(roomId));
			}
			if (roomListener != null) {
				roomListener.onConnected();
			}
			break;
		case SocketEvent.MESSAGE:
			if (roomListener != null) {
				RoomMessageDispatcher.dispatch(event.text, roomListener);
			}
			break;
		case SocketEvent.TIMEOUT:
			if (state != ConnectionState.CONNECTED && !closing) {
				if (roomListener != null) {
					roomListener.onSocketException(new java.net.SocketTimeoutException("room socket connect timeout"));
				}
				RoomEventListener l = roomListener;
				disconnect();
				if (l != null) {
					l.onError(201, -1);
				}
			}
			break;
		case SocketEvent.ERROR:
			if (!closing && roomListener != null) {
				roomListener.onSocketException(event.error);
			}
			break;
		case SocketEvent.CLOSED:
		default:
			boolean wasClosing = closing;
			state = ConnectionState.CLOSED;
			if (!wasClosing && roomListener != null) {
				roomListener.onError(201, -1);
			}
			break;
		}
	}
}
