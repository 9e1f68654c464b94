/*
 * Routes the chat room's UI messages by their what code to dialogs, view updates and calls into
 * the owning ChatRoom, all on the handler's thread. Most of the state it reads and writes lives on
 * that ChatRoom: the error dialog slot, the lucky-star views and flags, the private message dot
 * and the popup layer. Each case that stores a dialog in the error slot first dismisses the dialog
 * already there, so at most one such dialog is tracked at a time. Some cases post further
 * messages: 771 re-posts itself, 772 posts 1025, 1025 schedules 1026, and 258 posts 5 on failure.
 * Cases 9 and 770 fall through into 8 and 145.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.RankItem;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.GreetingItem;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.widget.LuckyStarPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Carries no state of its own beyond the room reference, so every what code is interpreted against
 * the ChatRoom passed in at construction.
 */
final class RoomMessageHandler extends Handler {
	/**
	 * Strong reference to the owning activity. Every case reads or changes views and fields
	 * through it.
	 */
	final ChatRoom chatRoom;

	RoomMessageHandler(ChatRoom parent) {
		chatRoom = parent;
	}

	/**
	 * The NewApi suppression covers API calls made in the cases below. The only early exit is the
	 * finishing check, so every code is handled on the same path.
	 */
	@SuppressLint("NewApi")
	@Override
	public final void handleMessage(Message msg) {
		// Drops every message once the room is finishing, so no dialog is shown and no view is
		// changed for an activity that is going away.
		if (chatRoom.isFinishing())
			return;

		switch (msg.what) {
		// Clears the stored token before the dialog appears. The dialog is then kept in the error
		// slot, so a later error replaces it rather than stacking on top.
		case 2:
			// token 失效，清除后提示
			UserSettings.getInstance().setToken(null);
			if (ChatRoom.getErrorDialog(chatRoom) != null) {
				ChatRoom.getErrorDialog(chatRoom).dismiss();
			}
			ChatRoom.setErrorDialog(chatRoom, MeshowUtils.showMessageDialog(chatRoom,
					chatRoom.getString(R.string.app_name),
					chatRoom.getString(R.string.kk_error_http_invalid_token), true));
			break;
		case 3: {
			// Runs only when obj is a Bundle. Any other payload is ignored, and any progress or
			// error dialog stays open.
			if (msg.obj != null && msg.obj instanceof Bundle) {
				if (chatRoom.progressDialog != null) {
					chatRoom.progressDialog.dismiss();
				}
				if (ChatRoom.getErrorDialog(chatRoom) != null) {
					ChatRoom.getErrorDialog(chatRoom).dismiss();
				}
				Context context = chatRoom;
				int roomId = ChatRoom.getRoomId(chatRoom);
				Bundle bundle = (Bundle) msg.obj;
				// getInt returns 0 when forceTag is absent, which matches no case in either
				// switch, so that message falls to the generic default dialog.
				int forceTag = bundle.getInt("forceTag");
				CharSequence title = bundle.getCharSequence("forceTitle");
				CharSequence forceMsg = bundle.getCharSequence("forceMsg");
				CharSequence positiveStr = bundle.getCharSequence("forcePositiveStr");
				CharSequence positiveUrl = bundle.getCharSequence("forcePositiveUrl");
				CharSequence cancelStr = bundle.getCharSequence("forceCancelStr");
				CharSequence cancelUrl = bundle.getCharSequence("forceCancelUrl");

				// 按退出原因选择提示文字
				switch (forceTag) {
				case 1:
					forceMsg = context.getString(R.string.kk_room_force_exit_1);
					break;
				case 3:
					forceMsg = context.getString(R.string.kk_room_force_exit_3);
					break;
				case 4:
					forceMsg = context.getString(R.string.kk_room_force_exit_4);
					break;
				case 5:
					forceMsg = context.getString(R.string.kk_room_force_exit_5);
					break;
				case 6:
					forceMsg = context.getString(R.string.kk_room_force_exit_6);
					break;
				case 7:
					forceMsg = context.getString(R.string.kk_room_force_exit_7);
					break;
				case 8:
					forceMsg = context.getString(R.string.kk_room_force_exit_8);
					break;
				case 9:
					forceMsg = context.getString(R.string.kk_room_force_exit_9);
					break;
				// Tags 10 and 12 depend on the account type. For example, tag 10 with account type
				// 1 shows the tag-10 text, while any other account type gets the same text as tag
				// 8.
				case 10:
					if (UserSettings.getInstance().getAccountType() == 1) {
						forceMsg = context.getString(R.string.kk_room_force_exit_10);
						break;
					}
					forceMsg = context.getString(R.string.kk_room_force_exit_8);
					break;
				case 11:
					forceMsg = context.getString(R.string.kk_room_force_exit_11);
					break;
				case 12:
					if (UserSettings.getInstance().getAccountType() == 1) {
						forceMsg = context.getString(R.string.kk_room_force_exit_12);
						break;
					}
					forceMsg = context.getString(R.string.kk_room_force_exit_8);
					break;
				case 14:
					forceMsg = context.getString(R.string.kk_room_force_exit_14);
					break;
				case 15:
					forceMsg = context.getString(R.string.kk_room_force_exit_15);
					break;
				case 16:
					forceMsg = context.getString(R.string.kk_room_force_exit_16);
					break;
				case 17:
					forceMsg = context.getString(R.string.kk_room_force_exit_17);
					break;
				case 100:
					forceMsg = context.getString(R.string.kk_error_timeout);
					break;
				// Tag 2 and unknown tags keep the forceMsg sent in the bundle, which may be null
				// or a styled CharSequence.
				default:
					break;
				}

				Dialog dialog;
				// A second switch picks the dialog shape by tag. The text chosen above applies to
				// all of these shapes.
				switch (forceTag) {
				case 1:
				case 3:
				case 9:
				case 10:
				case 11:
				case 12:
				case 14:
				case 15:
				case 16:
				case 17:
				case 100: {
					Dialog alertDialog = MeshowUtils.showAlert(context, forceMsg);
					alertDialog.show();
					dialog = alertDialog;
					break;
				}
				// Tag 2 uses its own layout with close and buy-VIP buttons. The cast to ChatRoom
				// holds because context is chatRoom.
				case 2: {
					ChatRoom room = (ChatRoom) context;
					Dialog kickedDialog = new Dialog(room, R.style.Theme_KKDialog);
					kickedDialog.setCanceledOnTouchOutside(false);
					View view = LayoutInflater.from(room).inflate(R.layout.kk_kicked_out_dialog_view, null);
					TextView desc = (TextView) view.findViewById(R.id.desc);
					// LinkMovementMethod makes link spans in the bundle's forceMsg clickable
					// inside the dialog.
					desc.setMovementMethod(LinkMovementMethod.getInstance());
					desc.setText(forceMsg);
					view.findViewById(R.id.close).setOnClickListener(new KickedOutCloseListener(kickedDialog, room));
					view.findViewById(R.id.to_buy_vip).setOnClickListener(
							new KickedOutBuyVipListener(kickedDialog, room, roomId));
					kickedDialog.setContentView(view);
					kickedDialog.show();
					dialog = kickedDialog;
					break;
				}
				// Tags 4 and 6 offer a login button and fall back to the app name when the bundle
				// has no title. Tags 5 and 7 below always use the app name as the title.
				case 4:
				case 6: {
					if (title == null) {
						title = context.getString(R.string.app_name);
					}
					ForceExitLoginListener loginListener = new ForceExitLoginListener(context, roomId);
					ForceExitCancelListener cancelListener = new ForceExitCancelListener(context);
					dialog = MeshowUtils.showTwoButtonDialog(context, title, forceMsg,
							context.getString(R.string.kk_room_force_exit_dialog_login), loginListener,
							context.getString(R.string.kk_cancel), cancelListener, false);
					break;
				}
				case 5:
				case 7: {
					String appName = context.getString(R.string.app_name);
					ForceExitBuyVipListener buyListener = new ForceExitBuyVipListener(context, roomId);
					ForceExitCancelListener cancelListener = new ForceExitCancelListener(context);
					dialog = MeshowUtils.showTwoButtonDialog(context, appName, forceMsg,
							context.getString(R.string.kk_room_force_exit_dialog_buy_vip), buyListener,
							context.getString(R.string.kk_cancel), cancelListener, false);
					break;
				}
				// Tag 8 clears the token like case 2. String.valueOf turns a null forceMsg into
				// the text "null" rather than failing.
				case 8:
					UserSettings.getInstance().setToken(null);
					dialog = MeshowUtils.showMessageDialog((Activity) context,
							context.getString(R.string.app_name), String.valueOf(forceMsg), true);
					break;
				// The generic dialog is built entirely from the bundle. Its positive and cancel
				// buttons each carry their own URL, taken from positiveUrl and cancelUrl.
				default: {
					Dialog exitDialog = new Dialog(context, R.style.Theme_KKDialog);
					exitDialog.setCanceledOnTouchOutside(false);
					exitDialog.setOnCancelListener(new CommonExitCancelListener(context));
					View view = LayoutInflater.from(context).inflate(R.layout.kk_room_tips_dialog, null);
					TextView titleView = (TextView) view.findViewById(R.id.title);
					TextView msgView = (TextView) view.findViewById(R.id.msg);
					Button nextBtn = (Button) view.findViewById(R.id.next_btn);
					Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
					if (title == null) {
						title = context.getString(R.string.app_name);
					}
					titleView.setText(title);
					// A String message is parsed as HTML. Any other CharSequence is set as-is, so
					// its existing spans survive.
					if (forceMsg instanceof String) {
						msgView.setText(Html.fromHtml((String) forceMsg));
					} else {
						msgView.setText(forceMsg);
					}
					// The positive button is always visible and defaults to the OK text.
					if (positiveStr == null) {
						positiveStr = context.getString(R.string.kk_ok);
					}
					nextBtn.setText(positiveStr);
					nextBtn.setVisibility(View.VISIBLE);
					nextBtn.setOnClickListener(
							new CommonExitButtonListener(exitDialog, context, positiveUrl, roomId));
					// The cancel button appears only when cancelStr has text, so both a null and
					// an empty string hide it.
					if (TextUtils.isEmpty(cancelStr)) {
						cancelBtn.setVisibility(View.GONE);
					} else {
						cancelBtn.setVisibility(View.VISIBLE);
						cancelBtn.setText(cancelStr);
						cancelBtn.setOnClickListener(
								new CommonExitButtonListener(exitDialog, context, cancelUrl, roomId));
					}
					exitDialog.setContentView(view);
					exitDialog.show();
					dialog = exitDialog;
					break;
				}
				}
				// Whichever branch ran, its dialog becomes the tracked error dialog, so the next
				// error message in 2, 3, 5, 9 or 513 dismisses it.
				ChatRoom.setErrorDialog(chatRoom, dialog);
			}
			break;
		}
		// Only a CharSequence payload shows the shop dialog. Any other payload breaks out here and
		// does not reach the viewer-count refresh below.
		case 9:
			if (msg.obj != null && msg.obj instanceof CharSequence) {
				CharSequence text = (CharSequence) msg.obj;
				if (ChatRoom.getErrorDialog(chatRoom) != null) {
					ChatRoom.getErrorDialog(chatRoom).dismiss();
				}
				// The "know" button gets a null listener, and the final true argument is passed to
				// showTwoButtonDialog as given.
				ShopDialogClickListener listener = new ShopDialogClickListener(this, msg);
				Dialog dialog = MeshowUtils.showTwoButtonDialog(chatRoom,
						chatRoom.getString(R.string.app_name), text,
						chatRoom.getString(R.string.kk_room_force_exit_dialog_buy_vip), listener,
						chatRoom.getString(R.string.kk_know), null, true);
				ChatRoom.setErrorDialog(chatRoom, dialog);
				ChatRoom.getErrorDialog(chatRoom).setCanceledOnTouchOutside(false);
			} else {
				break;
			}
			// 弹框后继续刷新观众人数
		case 8: {
			// Without a viewer tab there is nothing to refresh, and this is also the end of the
			// path that falls through from 9.
			if (chatRoom.viewerTab == null) {
				break;
			}
			// Negative counts are clamped. For example, a roomMemCount of -3 is shown as 0.
			int count = Math.max(0, chatRoom.roomMemCount);
			SpannableString memCount = new SpannableString(chatRoom.getString(
					R.string.kk_room_tab_viewer, String.valueOf(count)));
			// The first two characters of the formatted tab text get 15 dp and the rest get 12 dp.
			// With a density of 2.0, that is 30 px for the first two and 24 px for the rest.
			memCount.setSpan(new AbsoluteSizeSpan((int) (15 * AppConfig.density)), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			memCount.setSpan(new AbsoluteSizeSpan((int) (12 * AppConfig.density)), 2, memCount.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chatRoom.viewerTab.setText(memCount);
			break;
		}
		case 16:
			// 私信提示动画：无未读聊天时为系统通知
			if (chatRoom.unreadPrivateCount == 0) {
				chatRoom.privateMsgDot.setBackgroundResource(R.anim.kk_room_private_msg_system_notify);
				((AnimationDrawable) chatRoom.privateMsgDot.getBackground()).start();
			} else {
				chatRoom.privateMsgDot.setBackgroundResource(R.anim.kk_room_private_msg_chat_notify);
				((AnimationDrawable) chatRoom.privateMsgDot.getBackground()).start();
			}
			break;
		// Stops the running frame animation before clearing the background. Setting resource 0
		// removes the drawable, so the null check guards a second stop.
		case 17:
			if (chatRoom.privateMsgDot.getBackground() != null) {
				((AnimationDrawable) chatRoom.privateMsgDot.getBackground()).stop();
			}
			chatRoom.privateMsgDot.setBackgroundResource(0);
			break;
		// Dismisses the shared progress dialog, for example the one shown by 258 while the socket
		// reconnects.
		case 50:
			chatRoom.progressDialog.dismiss();
			break;
		case 113:
			chatRoom.requestLuckyStar();
			break;

		case 53:
			chatRoom.setTab(msg.arg1);
			break;

		case 51:
			chatRoom.showChatBar();
			break;

		// The cast assumes the sender put a ChatUser, or null, in obj. The second argument is
		// always 0 here.
		case 257:
			chatRoom.chatBar.setChatTarget((ChatUser) msg.obj, 0);
			break;

		case 128:
			chatRoom.checkRoomState();
			break;

		case 144:
			chatRoom.setTab(0);
			chatRoom.onGiftBtnClick(null);
			break;

		case 146:
			// Only a logged-in user with a pending target opens the gift panel on that target's
			// tab.
			if (!chatRoom.isVisitor && chatRoom.pendingActionUserId >= 0) {
				GiftPopup.setTabIndex(chatRoom.pendingActionUserId);
				chatRoom.onGiftBtnClick(null);
				// Resets the pending user to -1, so a repeated 146 does nothing until a new target
				// is set.
				ChatRoom.resetPendingActionUser(chatRoom, -1);
			}
			break;

		case 147:
			ChatRoom.showNotEnoughMoney(chatRoom);
			break;

		case 256:
			//如果是游客，跳转主界面
			if (chatRoom.isVisitor) {
				chatRoom.openMainPanel();
			}
			break;

		case 258: {
			// 有可用的网络环境
			if (MeshowUtils.getNetworkType(chatRoom) > 0) {
				// Disconnects and empties both chat lists before reconnecting, so messages from
				// the old socket are not mixed with the new session.
				chatRoom.getMessageManager().disconnect();
				chatRoom.publicChatList.clear();
				chatRoom.privateChatList.clear();
				chatRoom.progressDialog.setMessage(chatRoom.getString(R.string.kk_room_getting_socket));
				chatRoom.progressDialog.show();
				chatRoom.startToConnectSocket();
			} else {
				// With no network, the request is turned into a code-5 message whose arg1 is the
				// connection-closed string, which case 5 then shows as an alert.
				Message socketClosedMsg = ChatRoom.getHandler(chatRoom).obtainMessage(5);
				socketClosedMsg.arg1 = R.string.kk_connect_close;
				ChatRoom.getHandler(chatRoom).sendMessage(socketClosedMsg);
			}
			break;
		}

		case 5:
			if (ChatRoom.getErrorDialog(chatRoom) != null) {
				ChatRoom.getErrorDialog(chatRoom).dismiss();
			}
			// An Exception payload wins over arg1. When neither is present, the old dialog is
			// dismissed and nothing new is shown.
			if (msg.obj != null && msg.obj instanceof Exception) {
				ChatRoom.setErrorDialog(chatRoom, MeshowUtils.showAlertById(chatRoom,
						R.string.kk_room_not_connected));
			} else if (msg.arg1 > 0) {
				ChatRoom.setErrorDialog(chatRoom, MeshowUtils.showAlertById(chatRoom, msg.arg1));
			}
			break;

		case 7:
			if (msg.arg1 > 0) {
				// A positive arg1 is a string resource id. The not-logged-in id sends the user to
				// the main panel instead of showing a toast.
				if (msg.arg1 == R.string.kk_not_login_room_yet) {
					chatRoom.openMainPanel();
				} else {
					MeshowUtils.showShortToastRes(chatRoom, msg.arg1);
				}
			} else if (msg.obj != null && msg.obj instanceof String) {
				String errMsg = (String) msg.obj;
				MeshowUtils.showShortToast(chatRoom, errMsg);
			}
			break;

		// A self-renewing poll: while luckyStarAutoRefresh is set, each run requests data and
		// schedules the next run after luckyStarRefreshDelay.
		case 771:
			if (chatRoom.luckyStarAutoRefresh) {
				chatRoom.requestLuckyStar();
				// loop
				ChatRoom.getHandler(chatRoom).sendEmptyMessageDelayed(771,
						chatRoom.luckyStarRefreshDelay);
			} else {
				// When auto refresh is off, any queued 771 is removed so the loop ends.
				ChatRoom.getHandler(chatRoom).removeMessages(771);
			}
			break;
		case 772: {
			// The unchecked cast expects a list of RankItem, and a null list skips the whole
			// update.
			ArrayList<RankItem> luckyStarData = (ArrayList<RankItem>) msg.obj;
			if (luckyStarData != null) {
				if (chatRoom.luckyStarListView.isShown()) {
					chatRoom.luckyStarListView.setVisibility(View.VISIBLE);
				}

				// 显示列表
				chatRoom.luckyStarAdapter.setData(luckyStarData);

				// The lucky-star tip is posted once per load, and only when data exists, the
				// gift-first flag is off, and enough minutes have passed since the saved time.
				if (!chatRoom.roomLoaded
						&& chatRoom.luckyStarAdapter.getCount() > 0
						&& !UserSettings.getInstance().isChatRoomGiftFirst()
						&& MeshowUtils.getMinutesSinceSaved() >= chatRoom.messageLimit) {
					sendEmptyMessage(1025);
					// 记录提示显示时间
					UserSettings.getInstance().setRoomTipTime(
							chatRoom.timeFormat.format(new Date()));
					// roomLoaded was false to get here, so toggling sets it to true and blocks
					// another tip in this session.
					chatRoom.roomLoaded = !chatRoom.roomLoaded;
				}

				// The progress view is hidden first. With an empty list the loop never runs, so it
				// stays hidden and luckyStarVisible keeps its old value.
				chatRoom.luckyStarProgress.setVisibility(View.GONE);
				// 找出最大的一个
				RankItem maxCost = new RankItem();

				ArrayList<RankItem> newData;
				if (chatRoom.luckyStarAdapter.getData() != null) {
					newData = chatRoom.luckyStarAdapter.getData();
				} else {
					newData = luckyStarData;
				}
				// The loop prefers the adapter's stored data over the incoming list and decides
				// visibility only on the last index.
				for (int i = 0; i < newData.size(); i++) {
					if (i == 0) {
						maxCost = newData.get(i);
					} else if (newData.get(i).getProgress() > maxCost.getProgress()) {
						maxCost = newData.get(i);
					}
					if (i == newData.size() - 1) {
						// Continuing that example, 0.85 >= 0.8, so the progress bar shows that
						// item, animates in if the list is not on screen, and marks
						// luckyStarVisible for case 112.
						if (maxCost.getProgress() >= 0.8) {
							if (!chatRoom.luckyStarListView.isShown()) {
								chatRoom.luckyStarProgress.setVisibility(View.VISIBLE);
								if (!chatRoom.luckyStarListView.isShown()) {
									chatRoom.luckyStarProgress.playShowAnimation();
								}
							}
							chatRoom.luckyStarProgress.setData(maxCost);
							chatRoom.luckyStarVisible = true;
						} else {
							chatRoom.luckyStarVisible = false;
							chatRoom.luckyStarProgress.setVisibility(View.GONE);
						}
					}

				}
			}
			break;
		}
		case 773: {
			int count = msg.arg1;
			String str = (String) msg.obj;
			// obj must hold two parts joined by an underscore. Parts 0 and 1, together with the
			// count in arg1, fill the gift layout.
			String[] subStr = str.split("_");
			chatRoom.luckyStarGiftLayout.setData(count, subStr[0], subStr[1]);
			break;
		}
		case 774: {
			if (msg.obj == null) {
				break;
			}

			@SuppressWarnings("unchecked")
			HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
			// The result map must provide userid as a Long and giftId and luxury as Integers,
			// because these casts unbox directly.
			long userId = (Long) result.get("userid");
			String nickname = (String) result.get("nickName");
			int giftId = (Integer) result.get("giftId");
			String giftName = (String) result.get("giftName");
			int luxury = (Integer) result.get("luxury");

			chatRoom.luckyStarGiftLayout.setVisibility(View.GONE);

			if (chatRoom.publicChatList != null && !TextUtils.isEmpty(nickname)
					&& !TextUtils.isEmpty(giftName)) {

				chatRoom.publicChatList.addLuckyStarMessage(nickname, giftName);

				if (!chatRoom.activityPaused && MeshowUtils.isSdCardMounted()) {
					int luxuryType = 0;
					String url = null;
					// Luxury 1 and 2 map to the same animation types, and 3 maps to type 5. Any
					// other value leaves url null, so no animation plays.
					switch (luxury) {
					case 1: {
						luxuryType = 1;
						url = GiftManager.getInstance().getGiftUrl(giftId);
						break;
					}
					case 2: {
						luxuryType = 2;
						url = GiftManager.getInstance().getGiftUrl(giftId);
						break;
					}
					case 3: {
						luxuryType = 5;
						url = GiftManager.getInstance().getGiftUrl(giftId);
						break;
					}
					}

					// The gift animation plays only when a URL was found. The win message was
					// already added to public chat above either way.
					if (url != null) {
						chatRoom.videoChatPresenter.playGiftAnimation(luxuryType, 1, url);
					}

					// 显示幸运星中奖信息
					boolean hide = !ChatRoom.getTopBarController(chatRoom).isTopBarShown();
					GreetingItem item = new GreetingItem(chatRoom, nickname, giftName);
					chatRoom.giftMarquee.addItem(item, !hide);

					// Requests fresh lucky-star data after a win. Like the animation, this runs
					// only while the activity is not paused and an SD card is mounted.
					chatRoom.requestLuckyStar();
				}
			}

			break;
		}
		case 1025:
			chatRoom.luckyStarPopup = new LuckyStarPopup(chatRoom);
			chatRoom.luckyStarPopup.show();
			chatRoom.luckyStarPopup
					.setMessage(R.string.kk_news_luckystar_tip);
			// arg1 gives the display time in milliseconds. Zero, as posted by case 772, falls back
			// to luckyStarRefreshDelay before 1026 dismisses the popup.
			if (msg.arg1 == 0) {
				this.sendEmptyMessageDelayed(1026,
						chatRoom.luckyStarRefreshDelay);
			} else {
				this.sendEmptyMessageDelayed(1026,
						msg.arg1);
			}
			break;
		// Dismisses the popup created by 1025, if one exists.
		case 1026:
			if (chatRoom.luckyStarPopup != null) {
				chatRoom.luckyStarPopup.dismiss();
			}
			break;
		case 112:
			// Both fades take 400 ms. The list fades out while polling stops and any queued 771 is
			// removed.
			chatRoom.fadeInAnim.setDuration(400);
			chatRoom.fadeOutAnim.setDuration(400);
			chatRoom.luckyStarListView.setVisibility(View.GONE);
			chatRoom.luckyStarListView.startAnimation(chatRoom.fadeOutAnim);
			ChatRoom.stopLuckyStarRefresh(chatRoom, false);
			// 取消幸运星定时轮询
			ChatRoom.getHandler(chatRoom).removeMessages(771);
			// Reads the luckyStarVisible flag set by 772 to decide whether the progress bar fades
			// back in.
			if (chatRoom.luckyStarVisible) {
				chatRoom.luckyStarProgress.setVisibility(View.VISIBLE);
				chatRoom.luckyStarProgress.startAnimation(chatRoom.fadeInAnim);
			} else {
				chatRoom.luckyStarProgress.setVisibility(View.GONE);
			}

			// The listener is attached to the shared fadeOutAnim, so it also applies to later uses
			// of that animation.
			chatRoom.fadeOutAnim.setAnimationListener(new LuckyStarListAnimListener(this));
			break;

		// Builds a tips dialog from a HashMap with title and msg keys. msg is parsed as HTML, and
		// the cancel button is always hidden.
		case 513:
			if (msg.obj != null && msg.obj instanceof HashMap) {
				if (ChatRoom.getErrorDialog(chatRoom) != null) {
					ChatRoom.getErrorDialog(chatRoom).dismiss();
				}
				final Dialog dialog = new Dialog(chatRoom, R.style.Theme_KKDialog);
				dialog.setCanceledOnTouchOutside(false);
				LayoutInflater inflater = LayoutInflater.from(chatRoom);
				final View dialogLayout = inflater.inflate(R.layout.kk_room_tips_dialog, null);

				TextView title = (TextView) dialogLayout.findViewById(R.id.title);
				TextView msgView = (TextView) dialogLayout.findViewById(R.id.msg);
				Button okBtn = (Button) dialogLayout.findViewById(R.id.next_btn);
				Button cancelBtn = (Button) dialogLayout.findViewById(R.id.cancel_btn);
				cancelBtn.setVisibility(View.GONE);

				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				title.setText((CharSequence) map.get("title"));
				msgView.setText(Html.fromHtml((String) map.get("msg")));
				// The positiveStr entry serves as the button label. The whole map goes to the
				// click listener.
				final String url = (String) map.get("positiveStr");

				// Without a label the dialog has no buttons and can only be closed by the back
				// key, since touches outside are ignored.
				if (TextUtils.isEmpty(url)) {
					okBtn.setVisibility(View.GONE);
				} else {
					okBtn.setText(url);
					okBtn.setOnClickListener(new RoomActivityClickListener(this, dialog, map));
				}
				dialog.setContentView(dialogLayout);

				dialog.show();
				ChatRoom.setErrorDialog(chatRoom, dialog);
			}
			break;

		case 770:
			// The flag is updated before the dialog is built. This dialog is not stored in the
			// error slot.
			if (UserSettings.getInstance().isChatFirst()) {
				UserSettings.getInstance().markChatHintSeen(false);
				if (!chatRoom.isFinishing()) {
					final Dialog dialog = new Dialog(chatRoom, R.style.Theme_KKDialog);
					dialog.setCanceledOnTouchOutside(false);
					LayoutInflater inflater = LayoutInflater.from(chatRoom);
					final View dialogLayout = inflater.inflate(R.layout.kk_civilization_dialog,
							null);
					Button sureButton = (Button) dialogLayout.findViewById(R.id.sure_btn);
					sureButton.setOnClickListener(new DialogCancelListener(dialog));
					dialog.setContentView(dialogLayout);
					dialog.show();
				}
			}
			// 之后同样关闭礼物弹层
		case 145:
			if (chatRoom.getRoomPopupLayer() != null && chatRoom.getRoomPopupLayer().isShowing()
					&& (chatRoom.getRoomPopupLayer().content instanceof GiftPopup)) {
				// The listener is set before dismiss, so it is in place when this dismissal runs.
				// Dismissal happens only when the layer is showing a GiftPopup.
				chatRoom.getRoomPopupLayer().dismissListener = new ChatRoomDismissListener(this);
				chatRoom.getRoomPopupLayer().dismiss();
			}
			break;

		case 775: {
			ActivityManager am = (ActivityManager) chatRoom
					.getSystemService(ChatRoom.ACTIVITY_SERVICE);
			// Reads the top activity of the first running task. The icon fades in over 300 ms
			// unless either red-packet screen is on top.
			ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
			// 红包界面不在最上层时显示红包图标
			if (!topActivity.getShortClassName().equals(".room.redpacket.RedPacketActivity")
					&& !topActivity.getShortClassName().equals(".room.redpacket.RedPacketSendActivity")) {
				chatRoom.fadeInAnim.setDuration(300);
				chatRoom.redPacketIcon.setAnimation(chatRoom.fadeInAnim);
				chatRoom.redPacketIcon.setVisibility(View.VISIBLE);
			}
			break;
		}

		case 777:
			chatRoom.hideRedPacketIcon();
			break;

		// Pausing the marquee and hiding it keep their layout space through INVISIBLE, and 1539
		// undoes both.
		case 1538:
			chatRoom.giftMarquee.onPause();
			chatRoom.giftMarquee.setVisibility(View.INVISIBLE);
			break;

		case 1539:
			chatRoom.giftMarquee.onResume();
			chatRoom.giftMarquee.setVisibility(View.VISIBLE);
			break;

		// Refreshes the video layout only when the room has one.
		case 784:
			if (ChatRoom.getVideoLayout(chatRoom) != null) {
				ChatRoom.getVideoLayout(chatRoom).refresh();
			}
			break;
		default:
			break;
		}

	}

}
