package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.room.chat.ChatListView;
import com.galmeto.standin.Backend;
import com.galmeto.standin.RoomServer;
import com.galmeto.standin.StandIns;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Another user in a room: a plain WebSocket client of the room stand-in, as another device is. */
final class RoomPeer extends WebSocketClient {

	private static final Map<Integer, String> tokens = new HashMap<Integer, String>();

	final int userId;
	final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

	private RoomPeer(int userId) {
		super(URI.create(RoomServer.WS_URL));
		this.userId = userId;
	}

	/**
	 * A host user logged in through the app's own login (type 21); UserSettings holds its session
	 * until the next login, and the user's peer keeps it.
	 */
	static int login(String nickname) {
		return login(nickname, 0);
	}

	/** The same, for a user with coins. */
	static int login(String nickname, long coins) {
		UserSettings.getInstance().logout();
		String openId = "peer-" + nickname + "-" + System.nanoTime();
		int id = Backend.addOpenUser(openId, nickname);
		Backend.setMoney(id, coins);
		assertTrue(Wait.logIn(openId) && UserSettings.getInstance().getUserId() == id);
		tokens.put(id, UserSettings.getInstance().getToken());
		return id;
	}

	/** A fresh session, and Olga's own room opened for the test; returns her id, the room's. */
	static int olgasRoom() throws Exception {
		StandIns.start();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		int owner = login("Olga");
		RoomServer.openRoom(owner, "Olga", "Olga sings");
		return owner;
	}

	/** User userId (logged in above, or a guest with 0) enters room roomId. */
	static RoomPeer enter(int roomId, int userId) throws Exception {
		RoomPeer peer = new RoomPeer(userId);
		assertTrue(peer.connectBlocking(5, TimeUnit.SECONDS));
		JSONObject o = new JSONObject().put("MsgTag", 10010201).put("roomId", roomId).put("platform", 2);
		if (userId > 0) {
			o.put("userId", userId).put("token", tokens.get(userId));
		}
		peer.send(o.toString());
		peer.next(10010201);
		return peer;
	}

	void send(JSONObject o) {
		send(o.toString());
	}

	void say(int chatType, int to, String text) throws Exception {
		send(new JSONObject().put("MsgTag", 10010209).put("chatType", chatType).put("dUserId", to).put("content", text));
	}

	/** The first message with tag, waiting for it. */
	JSONObject next(final int tag) {
		final JSONObject[] found = new JSONObject[1];
		assertTrue("MsgTag " + tag, Wait.until(new Wait.Condition() {
			public boolean holds() {
				for (JSONObject o : received) {
					if (o.optInt("MsgTag") == tag) {
						found[0] = o;
						return true;
					}
				}
				return false;
			}
		}));
		return found[0];
	}

	/** The texts of a chat list's rows, as drawn. */
	static List<String> lines(ChatListView list) {
		ListView view = (ListView) list.getView();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			lines.add(((TextView) view.getAdapter().getView(i, null, view)).getText().toString());
		}
		return lines;
	}

	static boolean shows(final ChatListView list, final String line) {
		return Wait.until(new Wait.Condition() {
			public boolean holds() {
				return lines(list).contains(line);
			}
		});
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
	}

	@Override
	public void onMessage(String text) {
		try {
			received.add(new JSONObject(text));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	}

	@Override
	public void onError(Exception ex) {
	}
}
