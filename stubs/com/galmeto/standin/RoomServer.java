/*
 * Stand-in for the room servers, which can't be had here:
 * - the room-info host (into2.roomserver.example): GET /?roomId=&userId=&platform=&softVersion=
 *   answers {ErrTag, roomId, ws, permit, redirect} from the rooms kept here (permit 0 when the
 *   owner has locked the room, 2 when it is for VIPs only or full, else 1; redirect when the room
 *   has moved); an unknown room gets ErrTag 20020104;
 * - the room WebSocket server (ws://room.roomserver.example:9090/): takes the JSON messages the
 *   room sends (ApiHelper's MsgTag builders) and answers the sender or broadcasts to the room's
 *   connections from its own state: the members of each room, its admins, who is shut up, and its
 *   chat. Besides the replies it tells a room who comes in (10010202) and goes out (10010203), and
 *   tells a connection why it is closed (10010204: the same user came in again, the room closed).
 *   RoomGifts does the gift messages; RoomExtras the seats, parking, rank, songs, adventures and
 *   the live stream.
 * Rooms, members and chat live in memory. Rooms at start: 10001 open, 10002 locked, 10003 VIP
 * only, 10004 moved to 10001; a room's id is its owner's user id, and owners are Backend users.
 * Every other Backend user's room is served too, off air, until it is opened or closed.
 */
package com.galmeto.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public final class RoomServer {

	public static final int WS_PORT = 9090;
	public static final String WS_URL = "ws://room.roomserver.example:" + WS_PORT + "/";

	/** ErrTags the app maps to its own texts (ChatRoom.onError). */
	static final int ERR_NOT_ENTERED = 20020101;
	static final int ERR_NOT_LOGGED_IN = 20020102;
	static final int ERR_ROOM_NOT_EXISTS = 20020104;
	static final int ERR_NO_RIGHT = 20020109;
	static final int ERR_SHUT_UP = 20020110;
	static final int ERR_INVALID_TOKEN = 20020107;
	static final int ERR_USER_LEFT = 20020114;

	static final class Room {
		final int id;
		final int ownerId;
		final String title;
		int capacity = 1000;
		boolean locked;
		boolean vipOnly;
		int movedTo;
		final List<Member> members = new ArrayList<Member>();
		final List<JSONObject> chat = new ArrayList<JSONObject>();
		final Set<Integer> admins = new HashSet<Integer>();
		final Set<Integer> shutUp = new HashSet<Integer>();

		Room(int id, String title) {
			this.id = id;
			this.ownerId = id;
			this.title = title;
		}
	}

	static final class Member {
		final WebSocket conn;
		Room room;
		int userId;
		String nickname;

		Member(WebSocket conn) {
			this.conn = conn;
		}
	}

	static final Object lock = new Object();
	private static final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	private static final Set<Integer> closed = new HashSet<Integer>();
	static final Map<WebSocket, Member> members = new HashMap<WebSocket, Member>();
	private static Server server;

	static {
		openRoom(10001, "Anchor Lily", "Evening songs");
		openRoom(10002, "Anchor Max", "Closed rehearsal").locked = true;
		openRoom(10003, "Anchor Vera", "VIP lounge").vipOnly = true;
		openRoom(10004, "Anchor Lily", "Old room").movedTo = 10001;
	}

	private RoomServer() {
	}

	// ---- room state, for the start class and tests that need a room in a given state ----

	/** Opens (or reopens, empty) room roomId owned by user roomId, a Backend user (made when new). */
	public static Room openRoom(int roomId, String ownerNickname, String title) {
		Backend.addRoomOwner(roomId, ownerNickname);
		synchronized (lock) {
			Room room = new Room(roomId, title);
			rooms.put(roomId, room);
			closed.remove(roomId);
			return room;
		}
	}

	/** Closes room roomId: its connections are dropped and the room is gone. */
	public static void closeRoom(int roomId) {
		Backend.roomClosed(roomId);
		List<Member> gone;
		synchronized (lock) {
			closed.add(roomId);
			Room room = rooms.remove(roomId);
			if (room == null) {
				return;
			}
			gone = new ArrayList<Member>(room.members);
		}
		for (Member m : gone) {
			forceExit(m, 14, "This room has been closed.");
		}
	}

	/** After Backend.reset: the rooms and closed marks of the users it forgot go with them. */
	static void forgetUsers() {
		synchronized (lock) {
			rooms.keySet().removeIf(id -> Backend.nickname(id) == null);
			closed.removeIf(id -> Backend.nickname(id) == null);
		}
	}

	/**
	 * byUserId (the owner or an admin of room roomId) makes userId an admin; false when the room is
	 * unknown or byUserId may not.
	 */
	public static boolean setAdmin(int roomId, int byUserId, int userId) {
		synchronized (lock) {
			Room room = rooms.get(roomId);
			if (room == null || !mayModerate(room, byUserId)) {
				return false;
			}
			room.admins.add(userId);
			return true;
		}
	}

	/** The rooms that userId is an admin of. */
	public static List<Integer> roomsAdministeredBy(int userId) {
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (lock) {
			for (Room room : rooms.values()) {
				if (room.admins.contains(userId)) {
					ids.add(room.id);
				}
			}
		}
		return ids;
	}

	/** The open socket connections that have entered room roomId. */
	public static int memberCount(int roomId) {
		synchronized (lock) {
			Room room = rooms.get(roomId);
			return room == null ? 0 : room.members.size();
		}
	}

	/** Room roomId, under lock: a Backend user's room not opened or closed is served, off air. */
	private static Room room(int roomId) {
		Room room = rooms.get(roomId);
		String owner = Backend.nickname(roomId);
		if (room == null && owner != null && !closed.contains(roomId)) {
			room = new Room(roomId, owner);
			rooms.put(roomId, room);
		}
		return room;
	}

	// ---- room-info host ----

	public static void handleInfo(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		JSONObject reply = new JSONObject();
		int status = 200;
		try {
			int roomId = parseInt(query.get("roomId"));
			synchronized (lock) {
				Room room = room(roomId);
				if (room == null) {
					reply.put("ErrTag", ERR_ROOM_NOT_EXISTS);
				} else {
					int permit;
					if (room.locked) {
						permit = 0;
					} else if (room.vipOnly || room.members.size() >= room.capacity) {
						permit = 2;
					} else {
						permit = 1;
					}
					reply.put("ErrTag", 0);
					reply.put("roomId", room.id);
					reply.put("ws", WS_URL);
					reply.put("permit", permit);
					if (room.movedTo > 0) {
						reply.put("redirect", room.movedTo);
					}
				}
			}
		} catch (JSONException e) {
			status = 500;
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- room WebSocket server ----

	public static synchronized void startSocket() {
		if (server != null) {
			return;
		}
		server = new Server();
		server.setReuseAddr(true);
		server.start();
		try {
			synchronized (server) {
				long end = System.currentTimeMillis() + 5000;
				while (!server.started && System.currentTimeMillis() < end) {
					server.wait(100);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static synchronized void stopSocket() {
		if (server == null) {
			return;
		}
		try {
			server.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server.flusher.interrupt();
		server = null;
		synchronized (lock) {
			members.clear();
			for (Room room : rooms.values()) {
				room.members.clear();
			}
		}
	}

	private static final class Server extends WebSocketServer {
		volatile boolean started;
		final Thread flusher = new Thread(new Runnable() {
			public void run() {
				flush();
			}
		}, "room-socket-flusher");

		Server() {
			super(new InetSocketAddress("127.0.0.1", WS_PORT));
		}

		@Override
		public void onStart() {
			flusher.setDaemon(true);
			flusher.start();
			synchronized (this) {
				started = true;
				notifyAll();
			}
		}

		/**
		 * The library's selector thread, having emptied a connection's queue, marks it read-only
		 * after the fact: a reply queued from a handler thread in between waits for the next send
		 * to that connection, which may never come. Such a reply is pushed out here.
		 */
		private void flush() {
			while (!Thread.currentThread().isInterrupted()) {
				for (WebSocket conn : getConnections()) {
					if (conn.hasBufferedData()) {
						try {
							onWriteDemand(conn);
						} catch (RuntimeException e) {
							// closed meanwhile
						}
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			synchronized (lock) {
				members.put(conn, new Member(conn));
			}
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			Room room;
			Member m;
			synchronized (lock) {
				m = members.remove(conn);
				room = m == null ? null : m.room;
				if (room != null) {
					room.members.remove(m);
				}
			}
			if (room != null) {
				comeOrGo(room, m, 10010203);
			}
		}

		@Override
		public void onMessage(WebSocket conn, String text) {
			try {
				handle(conn, new JSONObject(text));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			ex.printStackTrace();
		}
	}

	static void handle(WebSocket conn, JSONObject msg) throws JSONException {
		int tag = msg.optInt("MsgTag");
		Member me;
		synchronized (lock) {
			me = members.get(conn);
		}
		if (me == null) {
			return;
		}
		if (tag == 10010201) {
			enter(me, msg);
			return;
		}
		if (me.room == null) {
			send(conn, error(tag, ERR_NOT_ENTERED));
			return;
		}
		if (RoomGifts.handle(me, tag, msg) || RoomExtras.handle(me, tag, msg)) {
			return;
		}
		switch (tag) {
		case 10010209:
			chat(me, msg);
			break;
		case 10010223:
		case 10010224:
			moderate(me, tag, msg.optInt("userId"));
			break;
		case 10010225:
			profile(me, msg.optInt("userId"));
			break;
		case 10010206:
			send(conn, memberPage(me.room, msg.optInt("startIndex"), msg.optInt("endIndex", Integer.MAX_VALUE)));
			break;
		default:
			// Requests this stand-in keeps no state for are acknowledged.
			send(conn, new JSONObject().put("MsgTag", tag).put("ErrTag", 0));
			break;
		}
	}

	/**
	 * 10010201: room info, the recent chat and the member list to the newcomer, who comes in to the
	 * others. The same user's earlier connection to the room is closed (force exit 3).
	 */
	private static void enter(Member me, JSONObject msg) throws JSONException {
		Room room;
		List<JSONObject> recent;
		Member twin = null;
		synchronized (lock) {
			room = room(msg.optInt("roomId"));
			if (room == null) {
				send(me.conn, error(10010201, ERR_ROOM_NOT_EXISTS));
				return;
			}
			if (msg.has("token")) {
				int userId = msg.optInt("userId");
				String nickname = Backend.nicknameForToken(userId, msg.optString("token"));
				if (nickname == null) {
					send(me.conn, error(10010201, ERR_INVALID_TOKEN));
					return;
				}
				me.userId = userId;
				me.nickname = nickname;
			}
			if (me.room != null) {
				me.room.members.remove(me);
			}
			me.room = room;
			for (Member m : room.members) {
				if (me.userId > 0 && m.userId == me.userId) {
					twin = m;
				}
			}
			if (twin != null) {
				room.members.remove(twin);
				twin.room = null;
			}
			room.members.add(me);
			recent = new ArrayList<JSONObject>(room.chat);
		}
		if (twin != null) {
			forceExit(twin, 3, "Your account has entered this room on another device.");
		}
		JSONObject owner = new JSONObject();
		owner.put("userId", room.ownerId);
		owner.put("nickname", Backend.nickname(room.ownerId));
		owner.put("actorLevel", Backend.actorLevel(room.ownerId));
		JSONObject info = new JSONObject();
		info.put("MsgTag", 10010201);
		info.put("ErrTag", 0);
		info.put("roomId", room.id);
		info.put("roomOwner", owner);
		info.put("roomTitle", room.title);
		info.put("serverTime", System.currentTimeMillis());
		info.put("weeklyGift", RoomGifts.weeklyStar(room.ownerId));
		send(me.conn, info);
		for (JSONObject line : recent) {
			send(me.conn, line);
		}
		send(me.conn, memberPage(room, 0, Integer.MAX_VALUE));
		RoomGifts.entered(me);
		RoomExtras.entered(me);
		comeOrGo(room, me, 10010202);
	}

	/**
	 * 10010209: a logged-in member's line goes to the whole room, or (chatType 2) to the two; the
	 * sender's copy carries its money.
	 */
	private static void chat(Member me, JSONObject msg) throws JSONException {
		if (me.userId == 0) {
			send(me.conn, error(10010209, ERR_NOT_LOGGED_IN));
			return;
		}
		int chatType = msg.optInt("chatType");
		int to = msg.optInt("dUserId");
		JSONObject line = new JSONObject();
		line.put("MsgTag", 10010209);
		line.put("ErrTag", 0);
		line.put("chatType", chatType);
		line.put("userId", me.userId);
		line.put("nickname", me.nickname);
		List<Member> targets = new ArrayList<Member>();
		synchronized (lock) {
			if (me.room.shutUp.contains(me.userId)) {
				send(me.conn, error(10010209, ERR_SHUT_UP));
				return;
			}
			if (to == me.room.ownerId) {
				// The owner has no connection here; its lines are addressed to it all the same.
				line.put("dUserId", to);
				line.put("dNickname", Backend.nickname(to));
			}
			for (Member m : me.room.members) {
				if (to > 0 && m.userId == to) {
					line.put("dUserId", to);
					line.put("dNickname", m.nickname);
				}
				if (chatType != 2 || m == me || m.userId == to) {
					targets.add(m);
				}
			}
			if (to > 0 && !line.has("dUserId")) {
				send(me.conn, error(10010209, ERR_USER_LEFT));
				return;
			}
			line.put("content", msg.optString("content"));
			if (chatType != 2) {
				me.room.chat.add(line);
				if (me.room.chat.size() > 50) {
					me.room.chat.remove(0);
				}
			}
		}
		for (Member m : targets) {
			// The sender's copy tells its balance, which a paid adventure line has lowered.
			send(m.conn, m == me ? new JSONObject(line.toString()).put("money", Backend.money(me.userId)) : line);
		}
	}

	/**
	 * 10010202 (tag) or 10010203: m came in or went out, to the room's other connections, with the
	 * counts after it; a guest has no userId.
	 */
	private static void comeOrGo(Room room, Member m, int tag) {
		List<Member> others;
		JSONObject note = new JSONObject();
		try {
			synchronized (lock) {
				others = new ArrayList<Member>(room.members);
				others.remove(m);
				int ranking = 0;
				for (Member o : room.members) {
					if (o == m) {
						break;
					}
					ranking += o.userId > 0 ? 1 : 0;
				}
				note.put("MsgTag", tag).put("ErrTag", 0).put("totalCount", room.members.size())
						.put("guestCount", guests(room)).put("ranking", ranking);
				if (m.userId > 0) {
					note.put("userId", m.userId).put("nickname", m.nickname)
							.put("admin", room.admins.contains(m.userId)).put("richLevel", Backend.richLevel(m.userId));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		for (Member o : others) {
			send(o.conn, note);
		}
	}

	/** 10010223 kick, 10010224 shut up: only the owner or an admin, of a user in the room. */
	private static void moderate(Member me, int tag, int userId) throws JSONException {
		List<Member> targets = new ArrayList<Member>();
		List<Member> all;
		String nickname = null;
		synchronized (lock) {
			if (!mayModerate(me.room, me.userId) || userId == me.room.ownerId) {
				send(me.conn, error(tag, ERR_NO_RIGHT));
				return;
			}
			for (Member m : me.room.members) {
				if (userId > 0 && m.userId == userId) {
					targets.add(m);
					nickname = m.nickname;
				}
			}
			if (targets.isEmpty()) {
				send(me.conn, error(tag, ERR_USER_LEFT));
				return;
			}
			if (tag == 10010224) {
				me.room.shutUp.add(userId);
			}
			all = new ArrayList<Member>(me.room.members);
		}
		JSONObject note = new JSONObject().put("MsgTag", tag).put("ErrTag", 0).put("userId", me.userId)
				.put("nickname", me.nickname).put("dUserId", userId).put("dNickname", nickname);
		for (Member m : all) {
			send(m.conn, note);
		}
		if (tag == 10010223) {
			for (Member m : targets) {
				m.conn.close();
			}
		}
	}

	/** 10010225: a user's profile in this room, while the user is in it. */
	private static void profile(Member me, int userId) throws JSONException {
		synchronized (lock) {
			for (Member m : me.room.members) {
				if (userId > 0 && m.userId == userId) {
					send(me.conn, new JSONObject().put("MsgTag", 10010225).put("ErrTag", 0).put("userId", userId)
							.put("nickname", m.nickname).put("admin", mayModerate(me.room, userId)));
					return;
				}
			}
		}
		send(me.conn, error(10010225, ERR_USER_LEFT));
	}

	private static boolean mayModerate(Room room, int userId) {
		return userId > 0 && (userId == room.ownerId || room.admins.contains(userId));
	}

	/** 10010204: tells m why its connection ends (a force-exit tag the app knows), then closes it. */
	private static void forceExit(Member m, int tag, String text) {
		try {
			send(m.conn, new JSONObject().put("MsgTag", 10010204).put("ErrTag", 0).put("tag", tag).put("msg", text));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m.conn.close();
	}

	private static int guests(Room room) {
		int guests = 0;
		for (Member m : room.members) {
			guests += m.userId == 0 ? 1 : 0;
		}
		return guests;
	}

	/** 10010206: totalCount, guestCount and the logged-in members from start to end. */
	private static JSONObject memberPage(Room room, int start, int end) throws JSONException {
		JSONArray list = new JSONArray();
		int guests = 0;
		int total;
		synchronized (lock) {
			total = room.members.size();
			int index = 0;
			for (Member m : room.members) {
				if (m.userId == 0) {
					guests++;
					continue;
				}
				if (index >= start && index <= end) {
					list.put(new JSONObject().put("userId", m.userId).put("nickname", m.nickname));
				}
				index++;
			}
		}
		return new JSONObject().put("MsgTag", 10010206).put("ErrTag", 0).put("totalCount", total)
				.put("guestCount", guests).put("userList", list);
	}

	static JSONObject error(int tag, int errTag) throws JSONException {
		return new JSONObject().put("MsgTag", tag).put("ErrTag", errTag);
	}

	static void send(WebSocket conn, JSONObject json) {
		if (conn.isOpen()) {
			conn.send(json.toString());
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			try {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	private static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
