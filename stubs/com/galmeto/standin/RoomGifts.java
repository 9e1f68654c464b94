/*
 * Stand-in for the gift side of the room server, which can't be had here (RoomServer hands it the
 * room socket's gift messages):
 * - 10010207 the gift list: version, picture URL parts, categories with prices, and for a
 *   logged-in user the bag (category 256) with the stock of each gift held;
 * - 10010208 a gift: the sender's coins (Backend) are checked and taken, or the bag stock; the
 *   room gets the gift line, the sender its balance; refused with 5120101 when coins are short;
 * - lucky gifts: every WIN_EVERY-th one sent in a room wins WIN_TIMES its price (10010250, a
 *   gift-win line, shouted to the marquee); a gift worth MARQUEE_VALUE or more goes on every
 *   room's gift marquee (10010251);
 * - the weekly gift stars: for each gift, the receiver of most of it this week (room info);
 * - 10010270 the lucky-star list: each star gift, its count in the room against its target and
 *   the leading sender; at the target a rob window opens for the room (10010271) and the first
 *   10010272 with its id wins the gift into the bag (the result goes to the room);
 * - recharge activities announced to a room (10010252), as its operator starts them;
 * - the gift pictures under PICTURES (image, effect, vip and lottie, by gift id): stubs/gift.png, a
 *   plain placeholder, for each gift there is.
 * Gifts, bags, counts, stars and activities live in memory.
 */
package com.galmeto.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public final class RoomGifts {

	static final int VERSION = 3;
	static final int ERR_NOT_ENOUGH_MONEY = 5120101;
	static final int ERR_FRIEND_GONE = 20020114;
	static final int ERR_GIFT_NOT_EXISTS = 20020115;
	static final int ERR_SEND_TO_SELF = 20020118;
	static final int BAG = 256;
	static final int WIN_EVERY = 5;
	static final int WIN_TIMES = 10;
	static final long MARQUEE_VALUE = 5000;
	static final String PICTURES = "http://www.live-cdn.example/gift/";

	static final class Gift {
		final int id;
		final String name;
		final long price;
		final int category;
		final int playType;
		/** Lucky gifts win; star gifts count towards a lucky star of this target. */
		boolean lucky;
		int starTarget;

		Gift(int id, String name, long price, int category, int playType) {
			this.id = id;
			this.name = name;
			this.price = price;
			this.category = category;
			this.playType = playType;
		}
	}

	/** A room's counts: lucky gifts sent, and per star gift the senders' counts. */
	static final class Counts {
		final Map<Integer, Long> lucky = new HashMap<Integer, Long>();
		final Map<Integer, Map<Integer, Long>> stars = new HashMap<Integer, Map<Integer, Long>>();
		final Map<Integer, String> names = new HashMap<Integer, String>();
		JSONObject activity;
	}

	private static final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
	private static final String[] categories = { "1", "Popular", "2", "Lucky" };
	private static final Map<Integer, Counts> counts = new HashMap<Integer, Counts>();
	/** userId → giftId → stock. */
	private static final Map<Integer, Map<Integer, Long>> bags = new HashMap<Integer, Map<Integer, Long>>();
	/** giftId → receiver → count, this week. */
	private static final Map<Integer, Map<Integer, Long>> weekly = new HashMap<Integer, Map<Integer, Long>>();
	private static int week;
	/** Open rob windows: id → {roomId, giftId}. */
	private static final Map<Long, int[]> robs = new HashMap<Long, int[]>();
	private static long nextRob = 1;

	static {
		add(new Gift(1, "Rose", 10, 1, 0));
		add(new Gift(2, "Kiss", 100, 1, 1));
		add(new Gift(3, "Sports car", 5000, 1, 2));
		add(new Gift(20, "Clover", 50, 2, 0)).lucky = true;
		add(new Gift(30, "Lucky star", 100, 2, 1)).starTarget = 3;
	}

	private RoomGifts() {
	}

	private static Gift add(Gift gift) {
		gifts.put(gift.id, gift);
		return gift;
	}

	// ---- for the start class and tests ----

	/** Gives the user count of the gift in the bag. */
	public static void putInBag(int userId, int giftId, long count) {
		synchronized (RoomServer.lock) {
			Map<Integer, Long> bag = bag(userId);
			bag.put(giftId, stock(bag, giftId) + count);
		}
	}

	/** Starts a recharge activity in the room: told to its members now and to those entering. */
	public static void startActivity(int roomId, String title, String msg, String button, String url) {
		JSONObject activity = new JSONObject();
		try {
			activity.put("MsgTag", 10010252).put("ErrTag", 0).put("title", title).put("msg", msg)
					.put("positiveStr", button).put("positiveUrl", url);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		synchronized (RoomServer.lock) {
			counts(roomId).activity = activity;
		}
		toRoom(roomId, activity, null);
	}

	/** Forgets the bags, the weekly stars and the rooms' counts (Backend's users start again). */
	static void reset() {
		synchronized (RoomServer.lock) {
			bags.clear();
			weekly.clear();
			counts.clear();
		}
	}

	/** A gift's picture of any kind, as PICTURES + kind/id.png; not found for other paths. */
	static void picture(HttpExchange ex) throws IOException {
		Matcher m = Pattern.compile("/gift/(image|effect|vip|lottie)/(\\d+)\\.png").matcher(ex.getRequestURI().getPath());
		byte[] png = m.matches() && gifts.containsKey(Integer.parseInt(m.group(2)))
				? Files.readAllBytes(Paths.get("stubs", "gift.png")) : null;
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
		if (png != null) {
			ex.getResponseBody().write(png);
		}
		ex.close();
	}

	// ---- the room socket ----

	/** The reply to a gift message of tag, or false when tag is not a gift message. */
	static boolean handle(RoomServer.Member me, int tag, JSONObject msg) throws JSONException {
		switch (tag) {
		case 10010207:
			RoomServer.send(me.conn, giftList(me.userId));
			return true;
		case 10010208:
			send(me, msg);
			return true;
		case 10010270:
			RoomServer.send(me.conn, luckyStars(me.room.id));
			return true;
		case 10010272:
			rob(me, msg.optLong("id"));
			return true;
		default:
			return false;
		}
	}

	/** What a newcomer of the room is told after the room info: a running activity. */
	static void entered(RoomServer.Member me) {
		JSONObject activity;
		synchronized (RoomServer.lock) {
			activity = counts(me.room.id).activity;
		}
		if (activity != null && me.userId != 0) {
			RoomServer.send(me.conn, activity);
		}
	}

	/** The gifts of which the user is this week's star: [giftId, giftName, count]. */
	static JSONArray weeklyStar(int userId) throws JSONException {
		JSONArray list = new JSONArray();
		synchronized (RoomServer.lock) {
			newWeek();
			for (Map.Entry<Integer, Map<Integer, Long>> e : weekly.entrySet()) {
				Integer star = leader(e.getValue());
				if (star != null && star == userId) {
					list.put(new JSONObject().put("giftId", e.getKey()).put("giftName", gifts.get(e.getKey()).name)
							.put("count", e.getValue().get(star)));
				}
			}
		}
		return list;
	}

	private static JSONObject giftList(int userId) throws JSONException {
		JSONObject reply = new JSONObject().put("MsgTag", 10010207).put("ErrTag", 0).put("giftVersion", VERSION);
		for (String kind : new String[] { "image", "effect", "vip", "lottie" }) {
			reply.put(kind + "Base", PICTURES + kind + "/").put(kind + "Suffix", ".png");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < categories.length; i += 2) {
			JSONArray items = new JSONArray();
			for (Gift g : gifts.values()) {
				if (g.category == Integer.parseInt(categories[i])) {
					items.put(new JSONObject().put("giftId", g.id).put("giftName", g.name).put("price", g.price));
				}
			}
			list.put(new JSONObject().put("id", Integer.parseInt(categories[i])).put("name", categories[i + 1])
					.put("gifts", items));
		}
		if (userId != 0) {
			list.put(new JSONObject().put("id", BAG).put("name", "Bag").put("gifts", new JSONArray()));
			JSONArray bag = new JSONArray();
			synchronized (RoomServer.lock) {
				for (Map.Entry<Integer, Long> e : bag(userId).entrySet()) {
					if (e.getValue() > 0) {
						bag.put(new JSONObject().put("giftId", e.getKey()).put("giftName", gifts.get(e.getKey()).name)
								.put("stock", e.getValue()));
					}
				}
			}
			reply.put("bag", bag);
		}
		return reply.put("categories", list);
	}

	/** 10010208: giftId to dUserId, giftCount paid with coins or storeHouseCount from the bag. */
	private static void send(RoomServer.Member me, JSONObject msg) throws JSONException {
		if (me.userId == 0) {
			RoomServer.send(me.conn, RoomServer.error(10010208, RoomServer.ERR_NOT_LOGGED_IN));
			return;
		}
		Gift gift = gifts.get(msg.optInt("giftId"));
		int to = msg.optInt("dUserId");
		boolean fromBag = msg.has("storeHouseCount");
		int count = Math.max(1, fromBag ? msg.optInt("storeHouseCount") : msg.optInt("giftCount"));
		RoomServer.Room room = me.room;
		String toName = to == room.ownerId ? Backend.nickname(to) : null;
		JSONObject win = null;
		JSONObject rob = null;
		synchronized (RoomServer.lock) {
			for (RoomServer.Member m : room.members) {
				if (m.userId == to && to != 0) {
					toName = m.nickname;
				}
			}
			int err = 0;
			if (gift == null) {
				err = ERR_GIFT_NOT_EXISTS;
			} else if (to == me.userId) {
				err = ERR_SEND_TO_SELF;
			} else if (toName == null) {
				err = ERR_FRIEND_GONE;
			} else if (fromBag) {
				long stock = stock(bag(me.userId), gift.id);
				if (stock <= 0) {
					err = ERR_GIFT_NOT_EXISTS;
				} else if (count > stock) {
					// Fewer in the bag than asked: the sender is offered what is left.
					RoomServer.send(me.conn, new JSONObject().put("MsgTag", 10010208).put("ErrTag", 0)
							.put("selection", new JSONObject().put("giftId", gift.id).put("giftName", gift.name)
									.put("stock", stock)));
					return;
				} else {
					bag(me.userId).put(gift.id, stock - count);
				}
			} else if (!Backend.payGift(me.userId, to, gift.price * count)) {
				err = ERR_NOT_ENOUGH_MONEY;
			} else {
				RoomExtras.spent(me, gift.price * count);
			}
			if (err != 0) {
				RoomServer.send(me.conn, RoomServer.error(10010208, err));
				return;
			}
			Backend.giftGiven(room.id, me.userId, to, gift.id, gift.name, count, gift.price * count);
			newWeek();
			Map<Integer, Long> receivers = weekly.get(gift.id);
			if (receivers == null) {
				weekly.put(gift.id, receivers = new HashMap<Integer, Long>());
			}
			receivers.put(to, stock(receivers, to) + count);
			Counts c = counts(room.id);
			if (gift.lucky) {
				long before = stock(c.lucky, gift.id);
				c.lucky.put(gift.id, before + count);
				long times = WIN_TIMES * ((before + count) / WIN_EVERY - before / WIN_EVERY);
				if (times > 0) {
					Backend.addMoney(me.userId, times * gift.price);
					win = new JSONObject().put("MsgTag", 10010250).put("ErrTag", 0).put("userId", me.userId)
							.put("nickname", me.nickname).put("title", gift.name).put("giftId", gift.id)
							.put("count", times).put("reward", times * gift.price)
							.put("sendTime", System.currentTimeMillis()).put("shout", 1);
				}
			}
			if (gift.starTarget > 0) {
				Map<Integer, Long> senders = c.stars.get(gift.id);
				if (senders == null) {
					c.stars.put(gift.id, senders = new HashMap<Integer, Long>());
				}
				senders.put(me.userId, stock(senders, me.userId) + count);
				c.names.put(me.userId, me.nickname);
				if (total(senders) >= gift.starTarget) {
					senders.clear();
					long id = nextRob++;
					robs.put(id, new int[] { room.id, gift.id });
					rob = new JSONObject().put("MsgTag", 10010271).put("ErrTag", 0).put("id", id)
							.put("title", gift.name).put("button", "Grab");
				}
			}
		}
		JSONObject line = new JSONObject().put("MsgTag", 10010208).put("ErrTag", 0).put("roomId", room.id)
				.put("userId", me.userId).put("nickname", me.nickname).put("dUserId", to).put("dNickname", toName)
				.put("giftId", gift.id).put("giftName", gift.name).put("giftCount", count)
				.put("sendTime", System.currentTimeMillis()).put("playType", gift.playType);
		toRoom(room.id, line, me);
		RoomServer.send(me.conn, new JSONObject(line.toString()).put("money", Backend.money(me.userId)));
		if (win != null) {
			toRoom(room.id, win, null);
		}
		if (gift.price * count >= MARQUEE_VALUE) {
			JSONObject item = new JSONObject().put("userId", me.userId).put("nickname", me.nickname)
					.put("dNickname", toName).put("giftId", gift.id).put("giftName", gift.name).put("giftCount", count);
			toRoom(0, new JSONObject().put("MsgTag", 10010251).put("ErrTag", 0)
					.put("list", new JSONArray().put(item)), null);
		}
		if (rob != null) {
			toRoom(room.id, rob, null);
		}
	}

	/** 10010270: every star gift with its count in the room, its target and its leading sender. */
	private static JSONObject luckyStars(int roomId) throws JSONException {
		JSONArray list = new JSONArray();
		synchronized (RoomServer.lock) {
			Counts c = counts(roomId);
			for (Gift g : gifts.values()) {
				if (g.starTarget <= 0) {
					continue;
				}
				Map<Integer, Long> senders = c.stars.get(g.id);
				JSONObject o = new JSONObject().put("giftId", g.id).put("giftName", g.name)
						.put("giftIcon", PICTURES + "image/" + g.id + ".png").put("target", g.starTarget)
						.put("count", senders == null ? 0 : total(senders));
				Integer leader = senders == null ? null : leader(senders);
				if (leader != null) {
					o.put("userId", leader).put("nickname", c.names.get(leader));
				}
				list.put(o);
			}
		}
		return new JSONObject().put("MsgTag", 10010270).put("ErrTag", 0).put("list", list);
	}

	/** 10010272: the first logged-in member to rob an open window gets its gift in the bag. */
	private static void rob(RoomServer.Member me, long id) throws JSONException {
		int[] window;
		synchronized (RoomServer.lock) {
			window = robs.get(id);
			if (window == null || window[0] != me.room.id || me.userId == 0) {
				return;
			}
			robs.remove(id);
			Map<Integer, Long> bag = bag(me.userId);
			bag.put(window[1], stock(bag, window[1]) + 1);
		}
		toRoom(window[0], new JSONObject().put("MsgTag", 10010272).put("ErrTag", 0).put("userId", me.userId)
				.put("nickname", me.nickname).put("giftId", window[1]).put("giftName", gifts.get(window[1]).name)
				.put("luxury", 1), null);
	}

	/** Sends json to the members of room roomId (0: of every room), but not to except. */
	private static void toRoom(int roomId, JSONObject json, RoomServer.Member except) {
		List<RoomServer.Member> to = new ArrayList<RoomServer.Member>();
		synchronized (RoomServer.lock) {
			for (RoomServer.Member m : RoomServer.members.values()) {
				if (m != except && m.room != null && (roomId == 0 || m.room.id == roomId)) {
					to.add(m);
				}
			}
		}
		for (RoomServer.Member m : to) {
			RoomServer.send(m.conn, json);
		}
	}

	private static Counts counts(int roomId) {
		Counts c = counts.get(roomId);
		if (c == null) {
			counts.put(roomId, c = new Counts());
		}
		return c;
	}

	private static Map<Integer, Long> bag(int userId) {
		Map<Integer, Long> bag = bags.get(userId);
		if (bag == null) {
			bags.put(userId, bag = new LinkedHashMap<Integer, Long>());
		}
		return bag;
	}

	private static long stock(Map<Integer, Long> map, int key) {
		Long n = map.get(key);
		return n == null ? 0 : n;
	}

	private static long total(Map<Integer, Long> map) {
		long sum = 0;
		for (Long n : map.values()) {
			sum += n;
		}
		return sum;
	}

	/** The key with the highest count (the first one on a tie), or null for none. */
	private static Integer leader(Map<Integer, Long> map) {
		Integer best = null;
		for (Map.Entry<Integer, Long> e : map.entrySet()) {
			if (e.getValue() > 0 && (best == null || e.getValue() > map.get(best))) {
				best = e.getKey();
			}
		}
		return best;
	}

	/** A new week starts the weekly counts again. */
	private static void newWeek() {
		Calendar now = Calendar.getInstance();
		int w = now.get(Calendar.YEAR) * 100 + now.get(Calendar.WEEK_OF_YEAR);
		if (w != week) {
			weekly.clear();
			week = w;
		}
	}
}
