package com.galmeto.meshow.http.socket;

import com.galmeto.meshow.http.message.AdventureListMessage;
import com.galmeto.meshow.http.message.ChatMessage;
import com.galmeto.meshow.http.message.GiftMessage;
import com.galmeto.meshow.http.message.GiftWinMessage;
import com.galmeto.meshow.http.message.RankListMessage;
import com.galmeto.meshow.http.message.RoomInfoMessage;
import com.galmeto.meshow.http.message.RoomMemberMessage;
import com.galmeto.meshow.http.message.SongListMessage;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.gift.GiftSelection;
import com.galmeto.meshow.shop.Car;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the room socket reports to the room (ChatRoom). ChatMessageSender calls these on the main
 * thread.
 */
public interface RoomEventListener {

	void onConnected();

	/** type 1 for a connection failure, else the ErrTag of the reply to functionId (MsgTag). */
	void onError(int type, int functionId);

	void onSocketException(Exception e);

	/**
	 * Every message is offered here first with its MsgTag; returning true means it was handled
	 * and nothing else is called for it.
	 */
	boolean onSocketMessage(int tag, JSONObject jsonObject);

	void onRoomInfo(RoomInfoMessage parser);

	void onRoomNotice(String notice, String extra);

	void onRoomConfig(int config);

	void onGetRoomInfo(long money);

	void onBalance(long balance);

	void onGetRoomMember(RoomMemberMessage parser);

	void onUserIn(ChatUser userInfo, boolean admin, Car car, int ranking, int totalCount, int guestTotalCount);

	void onUserOut(ChatUser user, int totalCount, int guestTotalCount);

	void onGuestIn(int totalCount, int guestTotalCount);

	void onGuestOut(int totalCount, int guestTotalCount);

	void onMemberList(ArrayList messageLst);

	void onParkingList(ArrayList messageLst);

	void onSendTxt(ChatMessage message);

	void onSystemMessage(String text);

	void onOwnerPrivateMessage(String msg);

	void onRoomInspectorRemind(ChatMessage message);

	void onRoomInspectorWarning(ChatMessage message);

	void onKickedOut(ChatUser user, ChatUser target);

	void onShutUp(ChatUser user, ChatUser target);

	void onForceExit(int tag, String title, String msg, String positive, String url, String cancel, String cancelUrl);

	void onSendGift(GiftMessage message);

	void onGiftWin(GiftWinMessage message);

	void onGiftMarquee(ArrayList messageLst);

	/** The reply to the user's own gift: true when it was sent. */
	void onGiftSendResult(boolean successful);

	/** A bag gift the server offers instead of a send it could not make. */
	void onGiftSelected(GiftSelection gift);

	/** A gift was refused for too few coins. */
	void onBalanceNotEnough();

	void onGetRankData(RankListMessage parser);

	void onGetSongList(SongListMessage parser);

	void onGetAdventuresList(AdventureListMessage parser);

	void onChoiceSong(long deductCoin);

	void onSongDeleted();

	void onAdventureDeleted();

	void onLuckyStar(ArrayList object);

	void onLuckyStarGiftMsg(long luxuryLevel, String giftName, String giftSrc);

	void onLuckyStarRobResult(Long userId, String nickName, int giftId, String giftName, int luxuryLevel);

	void onRechargeDialog(String title, String msg, String positiveStr, String positiveUrl);

	void onDialogMessage(String msg);

	void onPrompt(String msg);
}
