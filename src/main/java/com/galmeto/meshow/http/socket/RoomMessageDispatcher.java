package com.galmeto.meshow.http.socket;

import com.galmeto.meshow.http.message.AdventureListMessage;
import com.galmeto.meshow.http.message.ChatMessage;
import com.galmeto.meshow.http.message.GiftListMessage;
import com.galmeto.meshow.http.message.GiftMarqueeMessage;
import com.galmeto.meshow.http.message.GiftMessage;
import com.galmeto.meshow.http.message.GiftWinMessage;
import com.galmeto.meshow.http.message.RankListMessage;
import com.galmeto.meshow.http.message.RoomInfoMessage;
import com.galmeto.meshow.http.message.RoomMemberMessage;
import com.galmeto.meshow.http.message.SongListMessage;
import com.galmeto.meshow.room.ParkCarInfo;
import com.galmeto.meshow.room.RoomSeatInfo;
import com.galmeto.meshow.room.chat.ChatUser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns one socket text into RoomEventListener calls by its MsgTag. Every message goes to
 * onSocketMessage first; a non-zero ErrTag goes to onError(ErrTag, MsgTag). The replies to the
 * requests ApiHelper builds are read here: 10010201 room info (with notice, config, money),
 * 10010209 chat (with the sender's money), 10010207 gift list, 10010208 gift (or the bag gift
 * offered instead), 10010250 gift win, 10010251 gift marquee, 10010252 recharge dialog, 10010271
 * lucky-star rob window, 10010272 lucky-star rob result, 10010206 members, 10010213 seats, 10010227 parking places (with the
 * balance of who paid), 10010264 rank, 10010269 songs, 10010219 a song chosen, 10010266
 * adventures, 10010270 lucky star, 10010272 deleted, 10010223 kick, 10010224 shut up. The server
 * also tells who comes in (10010202) and goes out (10010203), a guest without userId, and why it
 * closes the connection (10010204, a force-exit tag).
 */
final class RoomMessageDispatcher {

	private RoomMessageDispatcher() {
	}

	static void dispatch(String text, RoomEventListener l) {
		JSONObject json;
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		int tag = json.optInt("MsgTag", -1);
		if (l.onSocketMessage(tag, json)) {
			return;
		}
		int err = json.optInt("ErrTag", 0);
		if (err == 5120101) {
			// too few coins for a gift, a seat, a parking place, a song or an adventure
			l.onBalanceNotEnough();
			return;
		}
		if (err != 0) {
			l.onError(err, tag);
			return;
		}
		switch (tag) {
		case 10010201:
			l.onRoomInfo(new RoomInfoMessage(json));
			if (json.has("notice")) {
				l.onRoomNotice(json.optString("notice"), json.optString("noticeUrl", null));
			}
			if (json.has("roomConfig")) {
				l.onRoomConfig(json.optInt("roomConfig"));
			}
			if (json.has("money")) {
				l.onGetRoomInfo(json.optLong("money"));
			}
			break;
		case 10010209: {
			if (json.has("money")) {
				// the sender's own line (a paid adventure): its balance after it
				l.onBalance(json.optLong("money"));
			}
			ChatMessage message = new ChatMessage(json);
			if (message.from == null) {
				l.onSystemMessage(message.text);
			} else {
				l.onSendTxt(message);
			}
			break;
		}
		case 10010207:
			GiftListMessage.store(json);
			// an open gift panel redraws its bag
			l.onGiftSendResult(false);
			break;
		case 10010208:
			if (json.has("selection")) {
				l.onGiftSelected(GiftListMessage.selection(json.optJSONObject("selection")));
				break;
			}
			l.onSendGift(new GiftMessage(json));
			if (json.has("money")) {
				// the sender's own gift: its balance after the send
				l.onBalance(json.optLong("money"));
				l.onGiftSendResult(true);
			}
			break;
		case 10010250:
			l.onGiftWin(new GiftWinMessage(json));
			break;
		case 10010251:
			// the listener is the room screen
			l.onGiftMarquee(GiftMarqueeMessage.items((Context) l, json));
			break;
		case 10010252:
			l.onRechargeDialog(json.optString("title"), json.optString("msg"),
					json.optString("positiveStr"), json.optString("positiveUrl"));
			break;
		case 10010271:
			l.onLuckyStarGiftMsg(json.optLong("id"), json.optString("title"), json.optString("button"));
			break;
		case 10010206:
			l.onGetRoomMember(new RoomMemberMessage(json));
			break;
		case 10010264:
			l.onGetRankData(new RankListMessage(json));
			break;
		case 10010269:
			l.onGetSongList(new SongListMessage(json));
			break;
		case 10010266:
			l.onGetAdventuresList(new AdventureListMessage(json));
			break;
		case 10010219:
			l.onChoiceSong(json.optLong("deductCoin"));
			break;
		case 10010272:
			if (json.has("userId")) {
				// the lucky-star gift was robbed
				l.onLuckyStarRobResult(json.optLong("userId"), json.optString("nickname"),
						json.optInt("giftId"), json.optString("giftName"), json.optInt("luxury"));
			} else {
				l.onSongDeleted();
			}
			break;
		case 10010270: {
			ArrayList list = new ArrayList();
			JSONArray array = json.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					if (o != null) {
						list.add(RankListMessage.item(o));
					}
				}
			}
			l.onLuckyStar(list);
			break;
		}
		case 10010213:
		case 10010227: {
			ArrayList list = new ArrayList();
			JSONArray array = json.optJSONArray(tag == 10010213 ? "seatList" : "parkList");
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(tag == 10010213 ? seat(array.optJSONObject(i)) : park(array.optJSONObject(i)));
			}
			if (json.has("money")) {
				l.onBalance(json.optLong("money"));
			}
			if (tag == 10010213) {
				l.onMemberList(list);
			} else {
				l.onParkingList(list);
			}
			break;
		}
		case 10010223:
			l.onKickedOut(user(json, "userId", "nickname"), user(json, "dUserId", "dNickname"));
			break;
		case 10010224:
			l.onShutUp(user(json, "userId", "nickname"), user(json, "dUserId", "dNickname"));
			break;
		case 10010202:
		case 10010203: {
			int total = json.optInt("totalCount");
			int guests = json.optInt("guestCount");
			ChatUser user = user(json, "userId", "nickname");
			user.richLevel = json.optInt("richLevel");
			if (user.userId <= 0) {
				if (tag == 10010202) {
					l.onGuestIn(total, guests);
				} else {
					l.onGuestOut(total, guests);
				}
			} else if (tag == 10010202) {
				l.onUserIn(user, json.optBoolean("admin"), null, json.optInt("ranking"), total, guests);
			} else {
				l.onUserOut(user, total, guests);
			}
			break;
		}
		case 10010204:
			l.onForceExit(json.optInt("tag"), json.optString("title", null), json.optString("msg", null),
					json.optString("positive", null), json.optString("url", null),
					json.optString("cancel", null), json.optString("cancelUrl", null));
			break;
		default:
			break;
		}
	}

	private static RoomSeatInfo seat(JSONObject o) {
		RoomSeatInfo seat = new RoomSeatInfo();
		seat.userId = o.optInt("userId");
		seat.name = o.optString("nickname", null);
		seat.avatarUrl = o.optString("portrait", null);
		seat.gender = o.optInt("gender");
		seat.amount = o.optLong("amount");
		seat.status = o.optInt("status");
		return seat;
	}

	private static ParkCarInfo park(JSONObject o) {
		ParkCarInfo park = new ParkCarInfo();
		park.userName = o.optString("userName", null);
		park.count = o.optInt("count");
		park.price = o.optInt("price");
		park.rank = o.optInt("rank");
		park.carType = o.optInt("carType");
		park.carName = o.optString("carName", null);
		park.carThumbUrl = o.optString("carThumbUrl", null);
		park.carKey = o.optString("carKey", null);
		return park;
	}

	private static ChatUser user(JSONObject json, String idKey, String nameKey) {
		return new ChatUser(json.optInt(idKey), json.optString(nameKey, null));
	}
}
