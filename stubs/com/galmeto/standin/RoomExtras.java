/*
 * Stand-in for the room server's paid extras and live stream, which can't be had here (RoomServer
 * hands it these room socket messages):
 * - 10010213 the four sofa seats: a seat goes to whoever pays its amount times a count above the
 *   last taker's; the room gets the seat list (the taker also its balance), as a newcomer does;
 * - 10010227 the four parking places: the user's car parks free in an empty place, or takes a
 *   taken one for a bid of at least the last bid plus the step; the room gets the place list;
 * - 10010264 the room's rank: who spent most in the room;
 * - 10010269 the song list; 10010219 a song chosen, paid by the owner's actor level;
 * - 10010266 the adventure list; an adventure's slogan said in the chat (10010209) is paid by the
 *   owner's actor level before it is said;
 * - 10010210 the live stream of the room, as video (1) or audio (4), while its owner is on air.
 * Coins are Backend's: refused with 5120101 when short. Seats, places and spending live in memory.
 */
package com.galmeto.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomExtras {

	static final int ERR_NOT_ENOUGH_MONEY = 5120101;
	static final long SEAT_AMOUNT = 100;
	static final int PARK_STEP = 100;
	static final String[] SONGS = { "Evening Breeze", "Blue Lantern", "Old Harbour" };
	/** Adventures: the slogan said in the chat, and the name shown. */
	static final String[][] ADVENTURES = { { "Crazy adventure: sing with a spoon in your mouth!", "Spoon song" },
			{ "Crazy adventure: dance for one minute!", "One-minute dance" } };

	/** A room's seats and parking places (free while userId is 0) and who spent what. */
	static final class Extras {
		final JSONObject[] seats = new JSONObject[4];
		final JSONObject[] parks = new JSONObject[4];
		final Map<Integer, Long> spent = new HashMap<Integer, Long>();
		final Map<Integer, String> names = new HashMap<Integer, String>();

		Extras() {
			for (int i = 0; i < 4; i++) {
				seats[i] = new JSONObject();
				parks[i] = new JSONObject();
				try {
					seats[i].put("userId", 0).put("amount", SEAT_AMOUNT).put("status", 0);
					parks[i].put("userId", 0).put("count", 0).put("price", PARK_STEP).put("rank", 0);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static final Map<Integer, Extras> extras = new HashMap<Integer, Extras>();

	private RoomExtras() {
	}

	/** The address of room roomId's stream as video (1) or audio (4). */
	public static String mediaAddress(int roomId, int liveType) {
		return "rtsp://media.roomserver.example/live/" + roomId + (liveType == 4 ? "/audio" : "/video");
	}

	/** The reply to a message of tag, or false when tag is not one of these (a plain chat line). */
	static boolean handle(RoomServer.Member me, int tag, JSONObject msg) throws JSONException {
		switch (tag) {
		case 10010213:
			grabSeat(me, msg.optInt("seatIndex"), msg.optInt("count"));
			return true;
		case 10010227:
			park(me, msg.optInt("position") - 1, msg.optInt("price"), msg.optInt("ucId"));
			return true;
		case 10010264:
			RoomServer.send(me.conn, rank(me.room.id));
			return true;
		case 10010269: {
			JSONArray songs = new JSONArray();
			for (int i = 0; i < SONGS.length; i++) {
				songs.put(new JSONObject().put("songId", String.valueOf(i + 1)).put("songName", SONGS[i]));
			}
			RoomServer.send(me.conn, reply(tag).put("songList", songs));
			return true;
		}
		case 10010219:
			chooseSong(me, msg.optString("songId"));
			return true;
		case 10010266: {
			JSONArray list = new JSONArray();
			for (String[] a : ADVENTURES) {
				list.put(new JSONObject().put("id", a[0]).put("name", a[1]));
			}
			RoomServer.send(me.conn, reply(tag).put("modList", list));
			return true;
		}
		case 10010209:
			return !adventure(me, msg.optString("content"));
		case 10010210: {
			// No address while the owner is off air: the room shows no live show.
			int liveType = msg.optInt("liveType") == 4 ? 4 : 1;
			JSONObject reply = reply(tag).put("liveType", liveType);
			if (Backend.isLive(me.room.ownerId)) {
				reply.put("mediaAddress", mediaAddress(me.room.id, liveType));
			}
			RoomServer.send(me.conn, reply);
			return true;
		}
		default:
			return false;
		}
	}

	/** What a newcomer of the room is told after the room info: the seats and the places. */
	static void entered(RoomServer.Member me) throws JSONException {
		RoomServer.send(me.conn, places(me.room.id, 10010213, -1));
		RoomServer.send(me.conn, places(me.room.id, 10010227, -1));
	}

	/** 10010213: seat index for amount * count coins, count above the last taker's. */
	private static void grabSeat(RoomServer.Member me, int index, int count) throws JSONException {
		if (me.userId == 0 || index < 0 || index > 3) {
			RoomServer.send(me.conn, RoomServer.error(10010213, RoomServer.ERR_NOT_LOGGED_IN));
			return;
		}
		synchronized (RoomServer.lock) {
			JSONObject seat = extras(me.room.id).seats[index];
			if (count > seat.optInt("status")) {
				if (!pay(me, seat.optLong("amount") * count, 10010213)) {
					return;
				}
				seat.put("userId", me.userId).put("nickname", me.nickname).put("status", count);
			}
		}
		toRoom(me, 10010213);
	}

	/**
	 * 10010227: the user's car carType in place index: free when the place is empty, else for a
	 * bid of at least the last one plus the step.
	 */
	private static void park(RoomServer.Member me, int index, int price, int carType) throws JSONException {
		JSONObject car = me.userId == 0 ? null : Backend.car(me.userId, carType);
		if (car == null || index < 0 || index > 3) {
			RoomServer.send(me.conn, RoomServer.error(10010227, Backend.NO_SUCH_PROP));
			return;
		}
		synchronized (RoomServer.lock) {
			JSONObject place = extras(me.room.id).parks[index];
			boolean taken = place.optInt("count") != 0;
			if (!taken || price >= place.optInt("rank") + place.optInt("price")) {
				if (taken && !pay(me, price, 10010227)) {
					return;
				}
				place.put("userId", me.userId).put("userName", me.nickname).put("count", 1)
						.put("rank", taken ? price : 0).put("carType", carType)
						.put("carName", car.optString("name")).put("carThumbUrl", car.optString("photo", null));
			}
		}
		toRoom(me, 10010227);
	}

	/** 10010219: a song of the list, priced by the owner's actor level; deductCoin 0 when unknown. */
	private static void chooseSong(RoomServer.Member me, String songId) throws JSONException {
		int n = 0;
		try {
			n = Integer.parseInt(songId);
		} catch (NumberFormatException e) {
			// no such song
		}
		if (me.userId == 0) {
			RoomServer.send(me.conn, RoomServer.error(10010219, RoomServer.ERR_NOT_LOGGED_IN));
			return;
		}
		long price = byLevel(me.room.ownerId, 5000, 10000, 15000);
		if (n < 1 || n > SONGS.length) {
			price = 0;
		} else if (!pay(me, price, 10010219)) {
			return;
		}
		RoomServer.send(me.conn, reply(10010219).put("deductCoin", price));
	}

	/** A slogan of the adventure list is paid first; false when it was refused. */
	private static boolean adventure(RoomServer.Member me, String content) throws JSONException {
		for (String[] a : ADVENTURES) {
			if (a[0].equals(content) && me.userId != 0) {
				synchronized (RoomServer.lock) {
					// A muted member's slogan is refused by the chat, with nothing paid.
					if (me.room.shutUp.contains(me.userId)) {
						return true;
					}
				}
				return pay(me, byLevel(me.room.ownerId, 10000, 15000, 20000), 10010209);
			}
		}
		return true;
	}

	/** The member pays the room's owner, counted for the room's rank, or tag is answered 5120101. */
	private static boolean pay(RoomServer.Member me, long coins, int tag) throws JSONException {
		if (!Backend.payGift(me.userId, me.room.ownerId, coins)) {
			RoomServer.send(me.conn, RoomServer.error(tag, ERR_NOT_ENOUGH_MONEY));
			return false;
		}
		spent(me, coins);
		return true;
	}

	/** Counts coins that the member spent in its room (seats, songs, gifts...) for the room's rank. */
	static void spent(RoomServer.Member me, long coins) {
		synchronized (RoomServer.lock) {
			Extras e = extras(me.room.id);
			Long before = e.spent.get(me.userId);
			e.spent.put(me.userId, (before == null ? 0 : before) + coins);
			e.names.put(me.userId, me.nickname);
		}
	}

	/** The price for an owner of actor level up to 6, up to 11, or above. */
	private static long byLevel(int ownerId, long low, long middle, long high) {
		int level = Backend.actorLevel(ownerId);
		return level <= 6 ? low : level <= 11 ? middle : high;
	}

	/** 10010264: the members who spent in the room, most first. */
	private static JSONObject rank(int roomId) throws JSONException {
		JSONArray list = new JSONArray();
		synchronized (RoomServer.lock) {
			final Extras e = extras(roomId);
			List<Integer> users = new ArrayList<Integer>(e.spent.keySet());
			Collections.sort(users, new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					return Long.compare(e.spent.get(b), e.spent.get(a));
				}
			});
			for (Integer userId : users) {
				list.put(new JSONObject().put("userId", userId).put("nickname", e.names.get(userId))
						.put("contribution", e.spent.get(userId)));
			}
		}
		return reply(10010264).put("rankList", list);
	}

	/** The seat (10010213) or place (10010227) list of the room, with the balance of userId. */
	private static JSONObject places(int roomId, int tag, long money) throws JSONException {
		JSONArray list = new JSONArray();
		synchronized (RoomServer.lock) {
			Extras e = extras(roomId);
			for (JSONObject o : tag == 10010213 ? e.seats : e.parks) {
				list.put(new JSONObject(o.toString()));
			}
		}
		JSONObject reply = reply(tag).put(tag == 10010213 ? "seatList" : "parkList", list);
		return money < 0 ? reply : reply.put("money", money);
	}

	/** The new list to the room; the member who paid also gets its balance. */
	private static void toRoom(RoomServer.Member me, int tag) throws JSONException {
		List<RoomServer.Member> to;
		synchronized (RoomServer.lock) {
			to = new ArrayList<RoomServer.Member>(me.room.members);
		}
		for (RoomServer.Member m : to) {
			RoomServer.send(m.conn, places(me.room.id, tag, m == me ? Backend.money(me.userId) : -1));
		}
	}

	private static JSONObject reply(int tag) throws JSONException {
		return new JSONObject().put("MsgTag", tag).put("ErrTag", 0);
	}

	private static Extras extras(int roomId) {
		Extras e = extras.get(roomId);
		if (e == null) {
			extras.put(roomId, e = new Extras());
		}
		return e;
	}
}
