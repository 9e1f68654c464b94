/*
 * Runs one live room screen. onCreate checks the room id from the intent, builds the chat tabs,
 * video layout, lucky-star widgets and popup layer, then either queues a login HTTP task or starts
 * a room-info fetch. A successful fetch result (onMsg type 123) creates or reuses the
 * ChatMessageSender and opens its socket. Socket callbacks from RoomEventListener either update
 * chat lists, member counts and force-exit fields directly or post numbered messages to the
 * RoomMessageHandler, which does the UI work. HTTP results arrive through onMsg. onNewIntent
 * switches rooms by resetting the same per-room state, and the static accessors at the end expose
 * private fields to the helper listeners.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.RegisterTask;
import com.galmeto.meshow.data.RegisterTaskList;
import com.galmeto.meshow.data.RewardItem;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.http.message.AdventureListMessage;
import com.galmeto.meshow.http.message.ChatMessage;
import com.galmeto.meshow.http.message.GiftMessage;
import com.galmeto.meshow.http.message.GiftWinMessage;
import com.galmeto.meshow.http.message.RankListMessage;
import com.galmeto.meshow.http.message.RoomInfoMessage;
import com.galmeto.meshow.http.message.RoomMemberMessage;
import com.galmeto.meshow.http.message.SongListMessage;
import com.galmeto.meshow.parser.RoomSocketParser;
import com.galmeto.meshow.http.socket.ChatMessageSender;
import com.galmeto.meshow.http.socket.ConnectionState;
import com.galmeto.meshow.http.socket.RoomEventListener;
import com.galmeto.meshow.http.socket.RoomSocketClient;
import com.galmeto.meshow.main.ActionWebview;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.meshow.room.chat.ChatColors;
import com.galmeto.meshow.room.chat.ChatListView;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.chat.InspectorColors;
import com.galmeto.meshow.room.chat.txt2html.Txt2HtmlConverter;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.GiftSelection;
import com.galmeto.meshow.room.gift.GiftWinItem;
import com.galmeto.meshow.room.gift.MarqueeItem;
import com.galmeto.meshow.room.gift.MarqueeView;
import com.galmeto.meshow.room.mode.BooleanCallback;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;
import com.galmeto.meshow.room.poplayout.ChatRoomMenuListener;
import com.galmeto.meshow.room.poplayout.FollowClickListener;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.room.poplayout.GiftPanelListener;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.room.poplayout.GiftSender;
import com.galmeto.meshow.room.poplayout.NobleBuyClickListener;
import com.galmeto.meshow.room.poplayout.PopupManager;
import com.galmeto.meshow.room.poplayout.PopupShowListener;
import com.galmeto.meshow.room.poplayout.RoomReportClickListener;
import com.galmeto.meshow.room.poplayout.RoomInfoPopLayout;
import com.galmeto.meshow.room.poplayout.ShareClickListener;
import com.galmeto.meshow.room.poplayout.ShopClickListener;
import com.galmeto.meshow.room.poplayout.VisitorLoginLayout;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.shop.Shop;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.FirstPaymentDialog;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.MessageDialogBuilder;
import com.galmeto.meshow.widget.InputPanelHelper;
import com.galmeto.meshow.widget.LuckyStarPopup;
import com.galmeto.meshow.widget.LuckyStarProgressBar;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the socket's room listener, the top bar's listener, the gift panel's listener
 * and an EventBus message listener, so callbacks from all four sources meet here and share the
 * fields below.
 */
public class ChatRoom extends Activity implements RoomEventListener,
		TopBarListener, GiftPanelListener, MessageListener {
	private final String TAG = ChatRoom.class.getSimpleName();

	/**
	 * Returned by the EventBus registration in onCreate; onDestroy unregisters with it and then
	 * clears it.
	 */
	private String listenerId;
	/**
	 * Shown while logging in or connecting; onRoomInfo dismisses it. hideChatBar will not start
	 * its animation while this dialog is showing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Holds one tracked dialog. Every site in this class that replaces it, apart from the
	 * setErrorDialog accessor, dismisses the old one first, so replacing it never leaves two
	 * stacked.
	 */
	Dialog errorDialog;
	/**
	 * A RoomMessageHandler. Most callbacks post numbered messages to it instead of touching views.
	 * Several codes are guarded with hasMessages or cancelled with removeMessages, so reusing a
	 * code for something else changes those guards.
	 */
	Handler handler;

	/**
	 * Current tab: 0 -> public chat, 1 -> private chat, 2 -> viewer list,
	 * 3 -> more
	 */
	int currentTab = -1;

	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Room being shown. It comes from the intent, is replaced by onNewIntent, and is overwritten
	 * with the room id the fetch result reports (onMsg type 123). Values of zero or less are
	 * rejected with an error dialog.
	 */
	int roomId;
	/**
	 * Set by onRoomConfig and reset to 0 each time the private tab is opened.
	 */
	int roomConfig;
	/**
	 * Last total member count from the socket. A change posts message 8, but only when no message
	 * 8 is already queued, so bursts of joins cause one update.
	 */
	int roomMemCount;
	int guestCount;
	/**
	 * Counts private messages from others that arrived while the private tab was not open;
	 * onNewIntent resets it to 0.
	 */
	int unreadPrivateCount;

	/**
	 * Force-exit dialog content
	 */
	private int forceExitTag;
	/**
	 * forceExitTag and these strings describe the dialog posted when the connection closes
	 * (onError type 201). onForceExit fills them only while the tag is 0, so the first reason from
	 * the server is kept; onSocketException and onKickedOut overwrite the tag and message
	 * directly.
	 */
	private CharSequence forceMsg;
	private CharSequence forceTitle;
	private CharSequence forcePositiveStr;
	private CharSequence forcePositiveUrl;
	private CharSequence forceCancelStr;
	private CharSequence forceCancelUrl;

	/**
	 * Server time from the room info, passed on to the room info panel.
	 */
	private long serverTime;
	/**
	 * Copy of the room owner's profile built in onRoomInfo; null before that, and cleared on room
	 * switch and on destroy. openAdventure, openChoiceSong and giftRankClick read it.
	 */
	private UserProfile roomInfo;
	/**
	 * Set by onRoomNotice; onSurfaceClick treats an empty value or the literal text "null" as no
	 * notice.
	 */
	private String roomNotice;

	/**
	 * Private chat target. userId -1 with the send-to-all name means everyone, which is the
	 * default when the intent carries no ChatUser.
	 */
	private ChatUser chatTo = new ChatUser();
	/**
	 * Gift recipient. onRoomInfo points it at the room owner, onNewIntent resets it to everyone,
	 * and choosing "gift" on a user in onActivityResult retargets it.
	 */
	private ChatUser giftTo = new ChatUser();
	/**
	 * Recent private chat targets. onActivityResult drops the oldest entry once the list holds 4
	 * before adding, so that path keeps at most 4; onRoomInfo adds the host without that check.
	 */
	private ArrayList chatToList = new ArrayList<>();
	/**
	 * Recent gift targets. The oldest entry is dropped only when the size is above 4, so after
	 * adding the list holds at most 5: with 5 entries, one is removed and one added.
	 */
	private ArrayList recentChatList = new ArrayList<>();

	/**
	 * HTTP tasks started for this room. onNewIntent clears it and replaces it with a new buffer,
	 * and onDestroy clears it.
	 */
	TaskBuffer taskBuffer = new TaskBuffer();
	/**
	 * Visitor state as of the last setup. onResume and onNewIntent compare it with the current
	 * settings to notice a login that happened while the room was in the background.
	 */
	public boolean isVisitor;
	/**
	 * Created once by the first successful fetch result and reused for later reconnects;
	 * onNewIntent closes it and sets it to null so the next fetch binds a new one to the new room
	 * id.
	 */
	private ChatMessageSender messageManager;
	/**
	 * Public chat list view; setTab attaches its view to chatContentLayout for tab 0.
	 */
	ChatListView publicChatList;
	/**
	 * Private chat list view; setTab attaches it for tab 1.
	 */
	ChatListView privateChatList;
	private RelativeLayout chatContentLayout;
	/**
	 * Inflated without a parent in onCreate; setTab adds it to the content area only for tab 2.
	 */
	RoomMemLayout roomMemLayout;
	private View moreTabView;
	private View tabIndicatorView;
	ChatBarController chatBar;
	View chatBarView;
	/**
	 * Guards the chat bar's show and hide animations so they never overlap. The animation
	 * listeners and resetChatBarAnimating set it back to false, and tab 2 and room resets force it
	 * off.
	 */
	boolean chatBarAnimating;
	/**
	 * true only for tabs 2 and 3, as setTab sets it on every call.
	 */
	private boolean chatInputBlocked;
	/**
	 * Created only on the normal onCreate path; onSendTxt and the inspector callbacks use it to
	 * turn text into coloured, emoticon-aware text.
	 */
	private EmoticonManager emoticonParser;

	/**
	 * Set to the newest ChatRoom in onCreate.
	 */
	public static Activity currentActivity;

	private InputPanelHelper chatBarHelper;
	/**
	 * Shows one popup content at a time; attach replaces the content. Several callbacks check the
	 * type of content before acting, so they only touch the gift panel or room info panel when
	 * that panel is the one showing.
	 */
	PopupManager popupLayer;
	/**
	 * true between onPause and onResume. While it is set, gift effects are skipped, reward results
	 * are ignored, and a closed connection releases resources instead of posting the exit dialog.
	 */
	boolean activityPaused;

	private WeeklyGiftStartView weeklyGiftStartView;

	/**
	 * Gets the first chance at user actions through onVideoEvent and at every socket message
	 * through onSocketMessage.
	 */
	private RoomVideoChatLayout videoLayout;

	private FirstPaymentDialog firstPaymentDialog = null;
	/**
	 * Set when a 10005017 or 10005030 result succeeds with a positive lParam; checkFirstPayment
	 * shows the first-payment dialog and clears it.
	 */
	private boolean needSetPassword;

	private RoomTopBarController topBarController;

	/**
	 * Type 1 marquee for gifts. It is paused and hidden while the top bar shows, and onTopBarShown
	 * asks for it back when the bar hides.
	 */
	MarqueeView giftMarquee;
	/**
	 * Type 2 marquee, fed by onGiftWin only for messages flagged shout.
	 */
	private MarqueeView giftWinMarquee;
	/**
	 * Full-screen dimmed overlay created lazily on the root layout. It is shared by the gift hint
	 * (updateGiftHit) and the network guide (showNavigationGuide); back presses and onTopBarShown
	 * close it by performing its click.
	 */
	RelativeLayout giftHitLayout;
	VideoChatPresenter videoChatPresenter;
	/**
	 * User a visitor tried to act on, set by onVisitorAction; -1 means none. Failed or refused
	 * room fetches reset it for logged-in users.
	 */
	int pendingActionUserId = -1;

	/**
	 * Stored from message 2012's lParam and read back through getPendingParam.
	 */
	private int pendingParam = -1;

	/**
	 * Registered for call-state changes in onCreate and unregistered with LISTEN_NONE in
	 * onDestroy.
	 */
	private PhoneStateListener phoneStateListener;

	static {
		// Loads the native library when the class is first initialised, before any instance
		// exists; if the library is missing, loading the class fails.
		System.loadLibrary("game");
	}

	/**
	 * Cleared when the gift panel opens and when onGiftSendEnd runs; helpers set and read it
	 * through setGiftSending and isGiftSending.
	 */
	private boolean giftSending = false;

	/** the weekly gift star dialog of DelayedGiftRunnable; one at a time */
	Dialog giftStarAlert;

	/**
	 * luck star array and view
	 */
	ListView luckyStarListView;
	LuckyStarProgressBar luckyStarProgress;
	LuckyStarGiftLayout luckyStarGiftLayout;
	LuckyStarAdapter luckyStarAdapter;
	LuckyStarPopup luckyStarPopup;
	/**
	 * Set by onSurfaceClick, which also schedules message 771. It is cleared by a back press while
	 * the top bar shows, which also removes 771, and by stopLuckyStarRefresh.
	 */
	boolean luckyStarAutoRefresh;
	boolean luckyStarVisible;
	/**
	 * luck star refresh delay 5 seconds
	 */
	int luckyStarRefreshDelay = 5000;

	int messageLimit = 10;

	boolean roomLoaded;
	/**
	 * Shared fade animations; onSurfaceClick sets both durations to 400 ms each time it runs.
	 */
	Animation fadeInAnim;
	Animation fadeOutAnim;

	/**
	 * red packet icon
	 */
	ImageView redPacketIcon;

	/**
	 * Each tab view carries its index (0 to 3) as a tag set in onCreate; onTabClick reads that
	 * tag.
	 */
	private TextView pubTab, privateTab, moreTab;
	TextView viewerTab;
	/**
	 * Dot on the private tab; onNewIntent removes its background.
	 */
	ImageView privateMsgDot;

	/**
	 * Follow state from the 10003019 result; the room info panel receives true only for HASADD.
	 */
	private ChatListState followState = ChatListState.NONE;

	/**
	 * Shared click listener for the lucky-star gift layout, set in onCreate.
	 */
	private View.OnClickListener robLuckyStarClick = new RobLuckyStarGiftClickListener(
			this);

	/**
	 * Invalid room ids get an error dialog and the user's own room id gets a toast and finish; in
	 * both cases no room UI is built and nothing connects. Otherwise the views are built, the
	 * progress dialog is shown, and either a login task is queued or the room-info fetch starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.kk_chat_room_port);

		roomId = ApiHelper.getRoomId(getIntent());

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setMessage(getString(R.string.kk_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setOnCancelListener(new ChatRoomCancelListener(this));

		// Created before anything below posts to it, such as the delayed message 112.
		handler = new RoomMessageHandler(this);

		// Runs before the settings reads below.
		if (!UserSettings.isInitialized()) {
			KKLive.init(this);
		}
		fadeInAnim = AnimationUtils
				.loadAnimation(ChatRoom.this, R.anim.kk_fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(ChatRoom.this,
				R.anim.kk_fade_out);

		// Registration happens before the branches, even on the error paths, so onDestroy always
		// has an id to unregister.
		listenerId = EventBus.getInstance().register(this);
		isVisitor = UserSettings.getInstance().isVisitor();

		if (roomId <= 0) {
			if (errorDialog != null) {
				errorDialog.dismiss();
			}
			errorDialog = MeshowUtils.showErrorDialog(this,
					R.string.kk_init_failed);
		} else if (UserSettings.getInstance().getUserId() == roomId) {
			MeshowUtils.showToast(this, R.string.kk_live_apply);
			finish();
		} else {
			// currentRoomId is 0 when no room is open (onDestroy puts it back to 0), so the HTTP
			// queues are cleared only when entering from outside a room, not when one room
			// replaces another.
			if (AppConfig.currentRoomId == 0) {
				HttpTaskManager.getInstance().clearQueues();
			}
			AppConfig.currentRoomId = roomId;
			// Network type 0 means no connection; the room stays unbuilt and only the no-network
			// dialog shows.
			if (MeshowUtils.getNetworkType(this) == 0) {
				if (errorDialog != null) {
					errorDialog.dismiss();
				}
				errorDialog = MeshowUtils.showErrorDialog(this,
						R.string.kk_error_no_network);
			} else {
				// An extra value of 2 queues the get-coin task; onMsg acts on 10005020 results
				// only when their lParam is 2.
				if (getIntent().getIntExtra("register_get_task_list", 0) == 2) {
					HttpTask task = HttpTaskManager.getInstance()
							.newGetCoinTask(2);
					taskBuffer.add(task);
				}
				// Clears the static seat, parking and rank data a previous room may have left,
				// before this room's data arrives.
				RoomInfoPopLayout.updateSeats(null, false);
				RoomInfoPopLayout.updateParks(null, false);
				RoomRankList.setRankList((ArrayList) null);

				emoticonParser = new EmoticonManager(this, "kktv/emo_static");
				Intent intent = getIntent();
				// Without a ChatUser extra the target becomes everyone: userId -1 and the
				// send-to-all name.
				Serializable chatToExtra = intent.getSerializableExtra("chatTo");
				if (chatToExtra != null && chatToExtra instanceof ChatUser) {
					this.chatTo = new ChatUser((ChatUser) chatToExtra);
				} else {
					this.chatTo.userId = -1;
					this.chatTo.name = getString(R.string.kk_send_to_all);
				}
				roomMemLayout = (RoomMemLayout) LayoutInflater.from(this)
						.inflate(R.layout.kk_room_mem_table, null);
				roomMemLayout.setOnIconClickListener(new ChatIconClickListener(
						this));
				roomMemLayout.setMedalClickListener(new MedalClickListener(this));
				roomMemLayout.initMemberList();
				moreTabView = LayoutInflater.from(this).inflate(
						R.layout.kk_room_more_table, null);
				ChatRoomMenuListener userClickListener = new ChatRoomMenuListener(
						this);
				// The boolean picks the public (true) or private (false) variant; both lists share
				// one converter below.
				publicChatList = new ChatListView(this, true);
				publicChatList.setOnItemClickListener(new FriendPopupClickListener(
						this, userClickListener));
				privateChatList = new ChatListView(this, false);
				privateChatList.setOnItemClickListener(new FriendPopupClickListener2(
						this, userClickListener));
				Txt2HtmlConverter converter = new Txt2HtmlConverter(this);
				privateChatList.setTextConverter(converter);
				publicChatList.setTextConverter(converter);

				popupLayer = new PopupManager(findViewById(R.id.room_root));
				// If the guide for the current network kind (2G or not) is no longer due, the gift
				// hint is set up now; otherwise it waits, because showNavigationGuide falls
				// through to updateGiftHit once no guide is due.
				if ((MeshowUtils.is2gNetwork(this) && !UserSettings
						.getInstance().shouldShowGuide2g())
						|| (!MeshowUtils.is2gNetwork(this) && !UserSettings
								.getInstance().shouldShowGuide3g())) {
					updateGiftHit();
				}
				videoLayout = (RoomVideoChatLayout) findViewById(R.id.surfaceview_layout);
				videoLayout.setChatItemClickListener(new VideoChatItemClickListener(
						this));
				videoLayout.setStartLiveFlag(getIntent().getBooleanExtra(
						"isLive", false));
				videoChatPresenter = new VideoChatPresenter(this,
						(RelativeLayout) findViewById(R.id.video_chat_layout));
				weeklyGiftStartView = (WeeklyGiftStartView) findViewById(R.id.gift_star_view);
				giftMarquee = (MarqueeView) findViewById(R.id.gift_marquee);
				giftWinMarquee = (MarqueeView) findViewById(R.id.giftwin_marquee);
				giftMarquee.setMarqueeType(1);
				giftWinMarquee.setMarqueeType(2);
				topBarController = new RoomTopBarController(
						findViewById(R.id.room_top_bar_layout), videoLayout);
				topBarController.setListener(this);
				luckyStarListView = (ListView) findViewById(R.id.luckystar_listview);
				luckyStarProgress = (LuckyStarProgressBar) findViewById(R.id.luckystar_progress);
				luckyStarProgress.setTypeRoom();
				luckyStarAdapter = new LuckyStarAdapter(this, luckyStarListView);
				luckyStarGiftLayout = (LuckyStarGiftLayout) findViewById(R.id.luckystar_giftlayout);
				luckyStarGiftLayout
						.setRobLuckyStarGiftOnClickListener(robLuckyStarClick);
				luckyStarListView.setAdapter(luckyStarAdapter);
				// First lucky-star message after 5 seconds. onSurfaceClick removes it when the
				// user opens the panel earlier, and onDestroy removes it.
				handler.sendEmptyMessageDelayed(112, 5000L);
				redPacketIcon = (ImageView) findViewById(R.id.room_redpacket_icon);
				pubTab = (TextView) findViewById(R.id.room_tab_pub);
				privateTab = (TextView) findViewById(R.id.room_tab_private_txt);
				privateMsgDot = (ImageView) findViewById(R.id.room_tab_private_msg_dot);
				viewerTab = (TextView) findViewById(R.id.room_tab_viewer);
				moreTab = (TextView) findViewById(R.id.room_tab_more);
				tabIndicatorView = findViewById(R.id.tab_idx_view);
				viewerTab.setText(getString(R.string.kk_room_tab_viewer, "0"));
				// These tags are what onTabClick casts to Integer, so every tab view must carry
				// one.
				pubTab.setTag(Integer.valueOf(0));
				findViewById(R.id.room_tab_private).setTag(Integer.valueOf(1));
				viewerTab.setTag(Integer.valueOf(2));
				moreTab.setTag(Integer.valueOf(3));
				chatContentLayout = (RelativeLayout) findViewById(R.id.chat_content_layout);
				chatBarHelper = new InputPanelHelper();
				chatBar = new ChatBarController(this,
						findViewById(R.id.second_layout), chatBarHelper);
				chatBar.setMode(roomId);
				chatBarView = chatBar.getView();

				// place the tab indicator under the initial tab
				int tab = getIntent().getIntExtra("tab", 0);
				int screenWidth = AppConfig.screenWidth;
				// Centres a 31-density-unit span inside each quarter-width tab. Example: width
				// 1080 and density 3 give 1080/4 = 270, 270 - 93 = 177 and 177/2 = 88, so tab 2
				// gets leftMargin 88 + 2*1080/4 = 628.
				int baseMargin = (int) (screenWidth / 4 - 31.0F * AppConfig.density) / 2;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicatorView
						.getLayoutParams();
				params.leftMargin = baseMargin + tab * screenWidth / 4;
				tabIndicatorView.setLayoutParams(params);
				// The margin already sits under the intent's tab, which is why setTab measures its
				// slide animation relative to that same intent tab.
				setTab(tab);

				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				phoneStateListener = new RoomPhoneStateListener(this);
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
				MeshowUtils.onRoomCreated(this);
				// Shown before login or connect starts; onRoomInfo or an error dialog replaces it.
				progressDialog.show();
				// A logged-in account with no token logs in first and does not start the fetch
				// here; onMsg 10001013 reports that login. The inner token check repeats the outer
				// one.
				if (!isVisitor && UserSettings.getInstance().getToken() == null) {
					if (UserSettings.getInstance().getToken() == null) {
						progressDialog
								.setMessage(getString(R.string.kk_logining));
						// An open platform other than -1 selects the open-platform login with its
						// token; otherwise the stored account is used.
						if (UserSettings.getInstance().getOpenPlatform() != -1) {
							HttpTask task = HttpTaskManager.getInstance()
									.newLoginTaskWithType(
											UserSettings.getInstance()
													.getOpenPlatform(),
											UserSettings.getInstance()
													.getOpenToken());
							taskBuffer.add(task);
						} else {
							HttpTask task = HttpTaskManager.getInstance()
									.login(UserSettings.getInstance()
											.getAccount());
							taskBuffer.add(task);
						}
					}
				} else if (!RoomInfoFetchThread.isRunning()) {
					progressDialog
							.setMessage(getString(R.string.kk_room_getting_socket));
					startToConnectSocket();
				}
				// Logged-in users with a token ask for their follow state; onMsg 10003019 stores
				// it in followState.
				if (!UserSettings.getInstance().isVisitor()
						&& UserSettings.getInstance().getToken() != null) {
					HttpTask task = HttpTaskManager.getInstance()
							.newFollowTask(roomId);
					taskBuffer.add(task);
				}
			}
		}
		// Runs on every path, including the error ones.
		GiftScroller.clearSelectedGift();
	}

	/**
	 * Reuses this activity for a new room or tab. Without network, or with an invalid or own room
	 * id, it stops early and keeps the current room. The same room with the same visitor state
	 * only switches tab; anything else resets all per-room state and reconnects.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (MeshowUtils.getNetworkType(ChatRoom.this) == 0) {
			if (errorDialog != null) {
				errorDialog.dismiss();
			}
			errorDialog = MeshowUtils.showErrorDialog(this,
					R.string.kk_error_no_network);
			return;
		}
		// This local id shadows the field; the field is replaced only after the same-room check
		// below.
		int roomId = ApiHelper.getRoomId(intent);

		if (roomId <= 0) {
			if (errorDialog != null) {
				errorDialog.dismiss();
			}
			errorDialog = MeshowUtils.showErrorDialog(this,
					R.string.kk_init_failed);
			return;
		}

		if (UserSettings.getInstance().getUserId() == roomId) {
			MeshowUtils.showToast(this, R.string.kk_live_apply);
			finish();
			return;
		}

		// Only a private intent may set the chat target and tab; any other intent returns to the
		// public tab.
		boolean isPrivate = intent.getBooleanExtra("isPrivate", false);
		if (isPrivate) {
			Serializable chatTo = intent.getSerializableExtra("chatTo");
			if (chatTo != null && chatTo instanceof ChatUser) {
				this.chatTo = new ChatUser((ChatUser) chatTo);
			} else {
				this.chatTo.userId = -1;
				this.chatTo.name = getString(R.string.kk_send_to_all);
			}

			int tab = intent.getIntExtra("tab", 0);
			setTab(tab);
		} else {
			setTab(0);
		}

		// isVisitor still holds the old state here, so a login that happened since the last setup
		// forces a full reload of the same room.
		if (roomId == this.roomId
				&& isVisitor == UserSettings.getInstance().isVisitor()) {
			return;
		}
		GiftScroller.clearSelectedGift();
		this.roomId = roomId;

		// The old buffer is cleared and then replaced, so tasks queued for the previous room are
		// not kept in the new one.
		taskBuffer.clear();
		chatInputBlocked = false;
		taskBuffer = new TaskBuffer();

		progressDialog.show();
		// Closing and dropping the sender makes the next fetch result build a new one bound to the
		// new room id.
		if (messageManager != null) {
			messageManager.close();
		}
		messageManager = null;
		// Same login-or-connect choice as in onCreate.
		if (!isVisitor && UserSettings.getInstance().getToken() == null) {
			if (UserSettings.getInstance().getToken() == null) {
				progressDialog.setMessage(getString(R.string.kk_logining));
				if (UserSettings.getInstance().getOpenPlatform() != -1) {
					HttpTask task = HttpTaskManager.getInstance()
							.newLoginTaskWithType(
									UserSettings.getInstance().getOpenPlatform(),
									UserSettings.getInstance().getOpenToken());
					taskBuffer.add(task);
				} else {
					HttpTask task = HttpTaskManager.getInstance().login(
							UserSettings.getInstance().getAccount());
					taskBuffer.add(task);
				}
			}
		} else if (!RoomInfoFetchThread.isRunning()) {
			progressDialog
					.setMessage(getString(R.string.kk_room_getting_socket));
			startToConnectSocket();
		}
		handler.removeMessages(0);

		if (videoLayout != null) {
			videoLayout.release();
		}
		// Per-room data from the previous room is released before the new room's info arrives.
		if (roomInfo != null) {
			roomInfo.clear();
		}
		roomInfo = null;
		if (weeklyGiftStartView != null) {
			weeklyGiftStartView.reset();
		}

		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (videoChatPresenter != null) {
			videoChatPresenter.release();
		}

		serverTime = 0L;
		roomNotice = null;
		roomMemCount = 0;
		guestCount = 0;
		roomConfig = 0;
		unreadPrivateCount = 0;

		// Resetting the tag to 0 lets onForceExit record the next room's reason again.
		forceExitTag = 0;
		forceMsg = null;
		forceTitle = null;
		forcePositiveStr = null;
		forcePositiveUrl = null;
		forceCancelStr = null;
		forceCancelUrl = null;

		needSetPassword = false;

		if (giftMarquee != null) {
			giftMarquee.clear();
			giftMarquee.setVisibility(View.GONE);
		}

		if (giftWinMarquee != null) {
			giftWinMarquee.clear();
			giftWinMarquee.setVisibility(View.GONE);
		}

		viewerTab.setText(getString(R.string.kk_room_tab_viewer, "0"));
		privateMsgDot.setBackgroundDrawable(null);
		chatBar.closeEmoView();
		chatBar.closeMoreView();
		publicChatList.clear();
		privateChatList.clear();
		RoomInfoPopLayout.updateSeats(null, false);
		RoomInfoPopLayout.updateParks(null, false);
		RoomRankList.setRankList((ArrayList) null);
		chatToList.clear();
		recentChatList.clear();
		// Gift target reverts to everyone until onRoomInfo points it at the new host.
		giftTo.userId = -1;
		giftTo.name = getString(R.string.kk_send_to_all);

		chatBar.setChatTarget(chatTo, 0);
		chatBar.hideKeyboard();

		// Refreshed only after the comparison above, so the chat bar reset below uses the current
		// login state.
		isVisitor = UserSettings.getInstance().isVisitor();
		roomMemLayout.initMemberList();
		roomMemLayout.setRoomId(this.roomId);
		if (popupLayer.isShowing()) {
			popupLayer.dismiss();
		}

		// Same gift-hint rule as in onCreate.
		if ((MeshowUtils.is2gNetwork(this) && !UserSettings.getInstance()
				.shouldShowGuide2g())
				|| (!MeshowUtils.is2gNetwork(this) && !UserSettings
						.getInstance().shouldShowGuide3g())) {
			updateGiftHit();
		}

		chatBarAnimating = false;
		chatBar.resetInput(isVisitor);
		chatBar.setMode(this.roomId);
		chatBarView.setVisibility(View.VISIBLE);

		// As in onCreate, logged-in users request the follow state for the new room.
		if (!UserSettings.getInstance().isVisitor()
				&& UserSettings.getInstance().getToken() != null) {
			HttpTask task = HttpTaskManager.getInstance().newFollowTask(
					this.roomId);
			taskBuffer.add(task);
		}
	}

	/**
	 * Dismisses any error dialog and starts a room-info fetch for the current roomId. Callers in
	 * this class first check RoomInfoFetchThread.isRunning so only one fetch runs.
	 */
	final void startToConnectSocket() {
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		new RoomInfoFetchThread(roomId, this).startFetch();
	}

	public final ArrayList getChatToList() {
		return chatToList;
	}

	public final boolean isChatInputBlocked() {
		return chatInputBlocked;
	}

	public final PopupManager getPopupLayer() {
		return this.popupLayer;
	}

	/**
	 * The video layout may take the action and run the callback itself. Otherwise the rank request
	 * goes out on the socket before the rank screen opens, and onGetRankData fills RoomRankList's
	 * static list.
	 */
	public void roomRankClick(View v) {
		if (roomId <= 0 || onVideoEvent(new RoomRankCallback(this))) {
			return;
		}
		Intent intent = new Intent(this, RoomRankList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId",
				roomId);
		// Marks video as disabled while this screen is paused; onResume sets it back to false.
		// Each action that opens another screen does the same.
		this.videoLayout.setVideoDisableWhenPaused(true);
		String msg = ApiHelper.buildRoomRankRequest();
		messageManager.send(msg);
		startActivity(intent);
	}

	/**
	 * Visitors get the login panel; others open their own name card.
	 */
	public void personalCard(View v) {
		if (this.isVisitor) {
			showVisitorLogin();
		} else {
			openNameCard(UserSettings.getInstance().getUserId());
		}
	}

	/**
	 * Visitors get the login panel and offline users a toast; otherwise the video layout may take
	 * over before the song list opens.
	 */
	public void choiceSong(View v) {
		if (this.isVisitor) {
			showVisitorLogin();
		} else {
			if (MeshowUtils.getNetworkType(ChatRoom.this) == 0) {
				MeshowUtils.showToast(getApplicationContext(),
						R.string.kk_error_no_network);
			} else {
				if (!onVideoEvent(new RoomUpdateCallback(this))) {
					openChoiceSong();
				}
			}
		}
	}

	/**
	 * Unlike the other menu actions, this one throws when no sender exists yet, before it checks
	 * the video layout.
	 */
	public void luckyDrawClick(View v) {
		if (this.isVisitor) {
			showVisitorLogin();
		} else {
			if (MeshowUtils.getNetworkType(ChatRoom.this) == 0) {
				MeshowUtils.showToast(getApplicationContext(),
						R.string.kk_error_no_network);
			} else {
				if (messageManager == null) {
					throw new NullPointerException("mMessageMgr = null");
				}
				if (!onVideoEvent(new LuckyDrawCallback(this))) {
					Intent intent = new Intent(ChatRoom.this,
							ActionWebview.class);
					intent.putExtra(
							"com.galmeto.meshow.main.liveroom.ActionWebview.title",
							getString(R.string.kk_room_more_game_lucky_draw));
					this.videoLayout.setVideoDisableWhenPaused(true);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Same visitor, network and video checks as choiceSong, then openAdventure.
	 */
	public void adventureClick(View v) {
		if (this.isVisitor) {
			showVisitorLogin();
		} else {
			if (MeshowUtils.getNetworkType(ChatRoom.this) == 0) {
				MeshowUtils.showToast(getApplicationContext(),
						R.string.kk_error_no_network);
			} else {
				if (!onVideoEvent(new AdventureCallback(this))) {
					openAdventure();
				}
			}
		}
	}

	public void redPacketClick(View v) {
	}

	/**
	 * Requests the adventure list before opening the screen; onGetAdventuresList stores the reply
	 * in AdventureActivity's static list. The room level and owner id come from roomInfo.
	 */
	final void openAdventure() {
		if (messageManager == null) {
			throw new NullPointerException("mMessageMgr = null");
		}
		String msg = ApiHelper.buildAdventureListRequest();
		messageManager.send(msg);
		Intent intent = new Intent(this, AdventureActivity.class);
		intent.putExtra("com.galmeto.meshow.room.AdventureActivity.roomlv",
				roomInfo.getRoomLevel());
		intent.putExtra("com.galmeto.meshow.room.AdventureActivity.roomid",
				roomInfo.getUserId());
		this.videoLayout.setVideoDisableWhenPaused(true);
		startActivity(intent);
	}

	/**
	 * Same pattern as openAdventure: the song list request goes out first and onGetSongList stores
	 * the reply in ChoiceSong.
	 */
	final void openChoiceSong() {
		if (messageManager == null) {
			throw new NullPointerException("mMessageMgr = null");
		}
		String msg = ApiHelper.buildSongListRequest();
		messageManager.send(msg);
		Intent intent = new Intent(this, ChoiceSong.class);
		intent.putExtra("com.galmeto.meshow.room.ChoiceSong.roomLv",
				roomInfo.getRoomLevel());
		intent.putExtra("com.galmeto.meshow.room.ChoiceSong.roomId",
				roomInfo.getUserId());
		this.videoLayout.setVideoDisableWhenPaused(true);
		startActivity(intent);
	}

	/**
	 * Has no visitor check, unlike the other menu actions; needs network and roomInfo for the
	 * owner id.
	 */
	public void giftRankClick(View v) {
		if (MeshowUtils.getNetworkType(ChatRoom.this) == 0) {
			MeshowUtils.showToast(getApplicationContext(),
					R.string.kk_error_no_network);
		} else {
			if (!onVideoEvent(new GiftRankCallback(this))) {
				Intent intent = new Intent(ChatRoom.this,
						RoomStarRankActivity.class);
				intent.putExtra(
						"com.galmeto.meshow.room.RoomStarRankActivity.roomUserId",
						roomInfo.getUserId());
				this.videoLayout.setVideoDisableWhenPaused(true);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows the phone-binding dialog when needed, shows progress if not connected, checks the
	 * first-payment dialog, resumes video and marquees, and reconnects when the socket is closed
	 * or the user logged in while away.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		boolean needBindPhone = false;
		// The bind prompt needs all three: the room id equals the user's id, no phone number is
		// stored, and the verify state is not 1.
		final boolean curRoom = roomId == UserSettings.getInstance().getUserId();
		final boolean phoneEmpty = TextUtils.isEmpty(UserSettings.getInstance()
				.getPhoneNumber());
		final boolean isPhoneChecked = UserSettings.getInstance()
				.getPhoneVerifyState() == 1;
		if (curRoom && phoneEmpty && !isPhoneChecked) {
			needBindPhone = true;
		}
		if (needBindPhone) {
			final Dialog dialog = new Dialog(ChatRoom.this,
					R.style.Theme_KKDialog);
			dialog.setCanceledOnTouchOutside(false);
			LayoutInflater inflater = LayoutInflater.from(ChatRoom.this);
			View layout = inflater.inflate(R.layout.kk_standard_dialog, null);
			TextView text = (TextView) layout.findViewById(R.id.text);
			Button bt_ok = (Button) layout.findViewById(R.id.dialog_button_ok);
			Button bt_cancel = (Button) layout
					.findViewById(R.id.dialog_button_cancel);
			text.setText(R.string.kk_room_phone_bind_tips);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			bt_ok.setText(R.string.kk_room_phone_bind_str);
			bt_cancel.setText(R.string.kk_cancel);
			bt_ok.setOnClickListener(new PhoneBindOkListener(ChatRoom.this,
					dialog));
			bt_cancel.setOnClickListener(new PhoneBindCancelListener(
					ChatRoom.this, dialog));
			dialog.setCancelable(false);
			dialog.setContentView(layout);
			dialog.show();
		}
		// No sender yet or a disconnected sender keeps the progress dialog up until the room info
		// arrives.
		if (messageManager == null || !messageManager.isConnected()) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		checkFirstPayment();

		if (this.videoLayout != null) {
			this.videoLayout.setVideoDisableWhenPaused(false);
		}

		AppConfig.roomActive = true;
		AppConfig.roomForeground = true;
		activityPaused = false;
		if (giftMarquee != null) {
			giftMarquee.onResume();
		}
		if (giftWinMarquee != null) {
			giftWinMarquee.onResume();
		}
		if (videoLayout != null) {
			videoLayout.resume();
		}
		// Reconnects when the sender reports CLOSED, or when this room was set up as a visitor and
		// the settings now show a login. Example: a visitor logs in from the login screen and
		// returns, so isVisitor is true while the settings say false.
		boolean needReConnect = (messageManager != null && messageManager.state == ConnectionState.CLOSED)
				|| (isVisitor && !UserSettings.getInstance().isVisitor());
		if (needReConnect) {
			if (MeshowUtils.getNetworkType(ChatRoom.this) > 0) {
				if (!RoomInfoFetchThread.isRunning()) {
					progressDialog
							.setMessage(getString(R.string.kk_room_getting_socket));
					progressDialog.show();
					publicChatList.clear();
					privateChatList.clear();
					// Chat lists are cleared and the chat bar reset for the new login state before
					// the fetch starts.
					isVisitor = UserSettings.getInstance().isVisitor();
					chatBarAnimating = false;
					chatBar.resetInput(isVisitor);
					chatBar.setMode(this.roomId);
					chatBarView.setVisibility(View.VISIBLE);
					startToConnectSocket();
				}
			} else {
				// Without network, message 5 carries the connection-closed text in arg1.
				Message msg = handler.obtainMessage(5);
				msg.arg1 = R.string.kk_connect_close;
				handler.sendMessage(msg);
			}
		}
		MeshowUtils.onRoomResumed(ChatRoom.this);
	}

	/**
	 * First-pay state 2 is what onMsg 10005022 stores after the reward is claimed, and at 2 any
	 * open first-payment dialog is dismissed. Otherwise a pending needSetPassword sets the state
	 * to 1 and shows one dialog, then clears the flag. If a dialog already exists or the user is a
	 * visitor, the method returns early with the flag still set.
	 */
	private void checkFirstPayment() {
		if (needSetPassword) {
			if (UserSettings.getInstance().getFirstPayState() != 2) {
				UserSettings.getInstance().setFirstPayState(1);
				if (!isFinishing()) {
					if (firstPaymentDialog != null
							|| UserSettings.getInstance().isVisitor()) {
						return;
					}
					firstPaymentDialog = new FirstPaymentDialog(this, 1);
					firstPaymentDialog.show();
					needSetPassword = false;
				}
			}
		}

		if (UserSettings.getInstance().getFirstPayState() == 2
				&& firstPaymentDialog != null) {
			firstPaymentDialog.dismiss();
			firstPaymentDialog = null;
		}
	}

	/**
	 * Pauses video, lucky-star widgets and marquees, and hides the keyboard; activityPaused
	 * changes how onSendGift, onError and reward results behave until onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (this.videoLayout != null) {
			// isFinishing tells the video layout whether this pause ends the activity.
			this.videoLayout.pause(this.isFinishing());
		}
		if (luckyStarGiftLayout != null) {
			luckyStarGiftLayout.pause();
		}
		if (luckyStarProgress != null) {
			luckyStarProgress.pause();
		}
		activityPaused = true;
		if (giftMarquee != null) {
			giftMarquee.onPause();
		}
		if (giftWinMarquee != null) {
			giftWinMarquee.onPause();
		}
		if (chatBar != null) {
			chatBar.hideKeyboard();
		}
	}

	/**
	 * The kick request is built by the caller; KickConfirmListener receives it and acts on OK. The
	 * dialog is returned so callers can store it as errorDialog.
	 */
	private Dialog showKickConfirm(String name, String url) {
		MessageDialogBuilder builder = new MessageDialogBuilder(this);
		builder.message = getString(R.string.kk_room_kick_confirm_des, name);
		builder.setPositiveButton(R.string.kk_ok, new KickConfirmListener(
				ChatRoom.this, url));
		builder.setNegativeButton(R.string.kk_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public final int getCurrentTab() {
		return this.currentTab;
	}

	/**
	 * When the gift guide is due, the dimmed overlay is created once and added to the root; each
	 * call adds a gift icon at the bottom right, padded 34 density units up, and a click closes
	 * it. When the guide is not due, any existing overlay is hidden.
	 */
	final void updateGiftHit() {
		boolean isVisible = UserSettings.getInstance().shouldShowGiftGuide();
		if (isVisible) {
			if (giftHitLayout == null) {
				giftHitLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				giftHitLayout.setLayoutParams(params);
				giftHitLayout.setBackgroundResource(R.color.kk_transparent_70);

				RelativeLayout topLayout = (RelativeLayout) this
						.findViewById(R.id.room_root);
				topLayout.addView(giftHitLayout);
			}
			ImageView giftIcon = new ImageView(this);
			giftHitLayout.addView(giftIcon);
			giftHitLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			if (isVisible) {
				giftIcon.setPadding(0, 0, 0, (int) (34.0F * AppConfig.density));
				giftIcon.setImageResource(R.drawable.kk_chat_room_gift_hit);
			}
			giftHitLayout.setOnClickListener(new PanelCloseListener(this));
			return;
		}
		if (giftHitLayout != null) {
			giftHitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Skipped while finishing or while the login panel is already the showing popup, so repeated
	 * taps never stack panels.
	 */
	public final void showVisitorLogin() {
		if (this.isFinishing()) {
			return;
		}

		if (this.popupLayer != null && this.popupLayer.isShowing()
				&& this.popupLayer.content instanceof VisitorLoginLayout) {
			return;
		}
		VisitorLoginLayout loginLayout = new VisitorLoginLayout(this);
		new ChatRoomActionListener(this);
		new ChatRoomMessageClickListener(this);
		this.popupLayer.attach(loginLayout);
		this.popupLayer.show();
	}

	/**
	 * Each step that consumes the press returns: first the guide overlay, then the emoticon panel,
	 * then the more panel, then the video layout's interception. Only when none of them consumes
	 * it does the default back behaviour run.
	 */
	@Override
	public void onBackPressed() {
		if (giftHitLayout != null && giftHitLayout.getVisibility() != View.GONE) {
			giftHitLayout.performClick();
			return;
		}
		if (chatBar.closeEmoView()) {
			return;
		}
		if (chatBar.closeMoreView()) {
			return;
		}
		// A back press while the top bar is up also stops the lucky-star auto refresh and cancels
		// its pending message 771.
		if (this.topBarController.isTopBarShown() && luckyStarAutoRefresh) {
			handler.removeMessages(771);
			luckyStarAutoRefresh = false;
		}
		if (onVideoEvent(new BackPressedCallback(this))) {
			return;
		}
		super.onBackPressed();
	}

	@SuppressLint("CutPasteId")
	public final void setTab(int tab) {
		chatBar.closeMoreView();
		chatBar.closeEmoView();
		if (tab != 3 && tab != 2) {
			chatInputBlocked = false;
		} else {
			chatInputBlocked = true;
		}
		// chatInputBlocked is set before this early return, so selecting the current tab again
		// still refreshes it. It is true only for tabs 2 and 3. currentTab starts at -1, so the
		// first call always runs in full and resets no earlier tab.
		if (currentTab == tab) {
			return;
		}
		// The content area shows one tab's view at a time, so the old view is removed before the
		// new one is added.
		if (chatContentLayout != null) {
			chatContentLayout.removeAllViews();
		}

		// The tab being left turns grey, and leaving the member tab pauses its layout.
		switch (currentTab) {
		case 0:
			pubTab.setTextColor(Color.parseColor("#818181"));
			break;
		case 1:
			privateTab.setTextColor(Color.parseColor("#818181"));
			break;
		case 2:
			viewerTab.setTextColor(Color.parseColor("#818181"));
			if (roomMemLayout != null) {
				roomMemLayout.onActivityPaused();
			}
			break;
		case 3:
			moreTab.setTextColor(Color.parseColor("#818181"));
			break;
		default:
			break;
		}
		switch (tab) {
		case 0:
			if (chatContentLayout != null) {
				chatContentLayout.addView(publicChatList.getView());
			}
			showChatBar();
			pubTab.setTextColor(Color.parseColor("#ff74e0"));
			// A null target sends public messages to the room.
			chatBar.setChatTarget(null, 0);
			chatBar.updateSendState();
			break;
		case 1:
			if (chatContentLayout != null) {
				chatContentLayout.addView(privateChatList.getView());
			}
			// Message 17 is posted each time the private tab opens.
			handler.sendEmptyMessage(17);

			roomConfig = 0;
			showChatBar();
			privateTab.setTextColor(Color.parseColor("#ff74e0"));

			// The chat bar only gets the stored target when it names a real user (id above 0);
			// otherwise it keeps its own target.
			if (this.chatTo.userId > 0) {
				chatBar.setChatTarget(this.chatTo, 1);
			}
			chatBar.updateSendState();
			break;
		case 2:
			chatBar.closeEmoView();
			chatBar.closeMoreView();
			if (chatContentLayout != null) {
				chatContentLayout.addView(roomMemLayout);
			}
			roomMemLayout.onShow();
			chatBarAnimating = false;
			// The member tab hides the chat bar with true and the more tab with false; that flag
			// goes to ChatBarHideListener.
			hideChatBar(true);
			viewerTab.setTextColor(Color.parseColor("#ff74e0"));
			break;
		case 3:
			chatBar.closeEmoView();
			chatBar.closeMoreView();
			if (chatContentLayout != null) {
				chatContentLayout.addView(moreTabView);
			}
			moreTab.setTextColor(Color.parseColor("#ff74e0"));
			hideChatBar(false);
			break;
		default:
			break;
		}

		// Offsets are measured from the intent's tab, because the indicator's margin already sits
		// there. Example: intent tab 0 and width 1080 give self = 270; the first call (currentTab
		// -1 to 0) slides from -270 to 0, and a later switch from 0 to 2 slides from 0 to 540.
		int self = AppConfig.screenWidth / 4;
		int orginOffset = getIntent().getIntExtra("tab", 0);
		TranslateAnimation animation = new TranslateAnimation(
				(currentTab - orginOffset) * self, (tab - orginOffset) * self,
				0.0F, 0.0F);
		animation.setDuration(250L);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		tabIndicatorView.startAnimation(animation);

		currentTab = tab;
	}

	/**
	 * Only RESULT_OK results are handled, and any showing popup is dismissed first. Codes 1, 2 and
	 * 4 trigger a reconnect; code 5 carries an action on a chosen user.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		if (chatBarHelper != null) {
			InputPanelHelper helper = chatBarHelper;
		}
		if (popupLayer != null && popupLayer.isShowing()) {
			popupLayer.dismiss();
		}
		switch (requestCode) {
		// buyCar starts the shop with request 2. If a fetch is already running, nothing else
		// happens; without network, message 5 reports the connection closed.
		case 1:
		case 2:
		case 4:
			if (MeshowUtils.getNetworkType(ChatRoom.this) > 0) {
				if (!RoomInfoFetchThread.isRunning()) {
					// The old socket is disconnected and both chat lists are cleared before the
					// new fetch starts.
					if (messageManager != null) messageManager.disconnect();
					publicChatList.clear();
					privateChatList.clear();
					progressDialog
							.setMessage(getString(R.string.kk_room_getting_socket));
					progressDialog.show();
					startToConnectSocket();
					return;
				}
				break;
			}
			Message msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_connect_close;
			handler.sendMessage(msg);
			return;
		case 5:
			// Actions on the user's own id are ignored, and visitors get the login panel instead.
			// Action 0 opens the name card, 1 gifts, 2 chats privately, 3 kicks, 4 shuts up and 5
			// makes the user an admin.
			int action = data.getIntExtra("action", -1);
			int userid = data.getIntExtra("userid", -1);
			String userName = data.getStringExtra("name");
			if (userid == UserSettings.getInstance().getUserId()) {
				return;
			}

			if (this.isVisitor) {
				showVisitorLogin();
				return;
			}
			switch (action) {
			case 0:
				openNameCard(userid);
				return;
			case 1:
				giftTo.userId = userid;
				giftTo.name = userName;

				// contains relies on ChatUser equality. Once 5 targets are held the oldest is
				// dropped, then a separate ChatUser is stored so later changes to giftTo leave the
				// list alone.
				if (!recentChatList.contains(giftTo)) {
					if (recentChatList.size() > 4) {
						recentChatList.remove(0);
					}
					ChatUser chatUser = new ChatUser(this.giftTo);
					recentChatList.add(chatUser);
				}
				setTab(0);
				this.onGiftBtnClick(null);
				return;
			case 2: {
				ChatUser chatUser = new ChatUser(-1, null);
				chatUser.userId = userid;
				chatUser.name = userName;
				// chatTo takes the id and name. Only a real user (id above 0) not yet in the list
				// is added, and at 4 entries the oldest is dropped first, so the list stays at 4.
				this.chatTo.userId = chatUser.userId;
				this.chatTo.name = chatUser.name;
				if (!chatToList.contains(this.chatTo) && this.chatTo.userId > 0) {
					if (chatToList.size() >= 4) {
						chatToList.remove(0);
					}
					chatToList.add(chatUser);
				}
				setTab(1);
				chatBar.setChatTarget(chatUser, 1);
				return;
			}
			case 3:
				if (errorDialog != null) {
					errorDialog.dismiss();
				}
				// The kick request is built now but is sent only if the user confirms the dialog.
				errorDialog = showKickConfirm(userName,
						ApiHelper.buildKickRequest(userid));
				return;
			case 4: {
				// The shut-up request goes out directly on the socket without a confirm dialog.
				String request = ApiHelper.buildShutUpRequest(userid);
				messageManager.send(request);
				return;
			}
			case 5: {
				// Admin rights are set through an HTTP task, not the socket.
				HttpTask task = HttpTaskManager.getInstance().setRoomAdmin(
						userid, roomId);
				taskBuffer.add(task);
				return;
			}
			default:
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Plays the slide-up animation only when no chat bar animation is running and the bar is not
	 * already visible; ChatBarShowListener handles the end. Pending message 50 is dropped either
	 * way.
	 */
	final void showChatBar() {
		if (!chatBarAnimating && chatBarView != null
				&& chatBarView.getVisibility() != View.VISIBLE) {
			chatBarAnimating = true;
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.kk_room_chat_bar_up_in);
			animation.setAnimationListener(new ChatBarShowListener(this));
			chatBarView.startAnimation(animation);
		}
		if (handler != null) {
			handler.removeMessages(50);
		}
	}

	/**
	 * Plays the slide-down animation only when idle and while no progress dialog is showing,
	 * hiding the keyboard first; pending message 51 is dropped either way.
	 */
	private void hideChatBar(boolean giftBagEnable) {
		if (!chatBarAnimating && chatBarView != null && progressDialog != null
				&& !progressDialog.isShowing()) {
			chatBarAnimating = true;
			chatBar.hideKeyboard();

			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.kk_room_chat_bar_down_out);
			animation.setAnimationListener(new ChatBarHideListener(this,
					giftBagEnable));
			chatBarView.startAnimation(animation);
		}
		if (handler != null) {
			handler.removeMessages(51);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus and telephony, resets the shared room flags, closes the
		// socket, and releases every widget and list. currentRoomId returns to 0, which lets the
		// next onCreate clear the HTTP queues.
		EventBus.getInstance().unregister(this.listenerId);
		this.listenerId = null;

		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}

		AppConfig.currentRoomId = 0;
		if (messageManager != null) {
			messageManager.close();
		}
		AppConfig.roomActive = false;
		AppConfig.roomForeground = false;

		if (publicChatList != null) {
			publicChatList.release();
		}
		if (privateChatList != null) {
			privateChatList.release();
		}

		if (handler != null) {
			handler.removeMessages(0);
		}

		if (chatBar != null) {
			chatBar.release();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (luckyStarPopup != null) {
			luckyStarPopup.release();
		}
		luckyStarPopup = null;
		if (luckyStarListView != null) {
			luckyStarListView.setAdapter(null);
		}
		luckyStarListView = null;
		if (luckyStarAdapter != null) {
			luckyStarAdapter.release();
		}
		if (luckyStarGiftLayout != null) {
			luckyStarGiftLayout.release();
		}
		if (luckyStarProgress != null) {
			luckyStarProgress.release();
		}

		// Cancels the lucky-star message codes so none of them runs after destroy.
		handler.removeMessages(112);
		handler.removeMessages(771);
		handler.removeMessages(772);
		handler.removeMessages(773);
		handler.removeMessages(774);

		if (topBarController != null) {
			// Detaching the listener keeps top bar callbacks from reaching this destroyed
			// activity.
			topBarController.setListener((TopBarListener) null);
		}
		if (videoLayout != null) {
			videoLayout.release();
		}
		if (chatToList != null) {
			chatToList.clear();
		}
		if (recentChatList != null) {
			recentChatList.clear();
		}
		if (roomMemLayout != null) {
			roomMemLayout.onActivityDestroy();
		}
		roomMemLayout = null;
		if (giftMarquee != null) {
			giftMarquee.release();
		}
		giftMarquee = null;
		if (giftWinMarquee != null) {
			giftWinMarquee.release();
		}
		giftWinMarquee = null;
		if (videoChatPresenter != null) {
			videoChatPresenter.release();
		}

		if (roomInfo != null) {
			roomInfo.clear();
		}
		roomInfo = null;
		if (popupLayer != null && popupLayer.isShowing()) {
			popupLayer.dismiss();
		}

		// The task buffer is cleared last, just before the platform's own teardown.
		taskBuffer.clear();
		super.onDestroy();
	}

	/**
	 * Returns 0 when there is no target (id -1), 1 for a targeted message in public mode, and 2
	 * for a targeted message in private mode. For example, private mode with chatTo id 123 gives
	 * 2, and public mode with chatTo id -1 gives 0.
	 */
	final int getChatType() {
		int type;
		if (chatBar.isPrivate()) {
			if (chatTo.userId != -1) {
				type = 2;
			} else {
				type = 0;
			}
		} else {
			if (chatTo.userId != -1) {
				type = 1;
			} else {
				type = 0;
			}
		}
		return type;
	}

	/**
	 * The tag is the Integer index set in onCreate; a view without one would fail on the cast.
	 */
	public void onTabClick(View v) {
		final int id = ((Integer) v.getTag()).intValue();
		setTab(id);
	}

	/**
	 * The video layout may take the action first. When the room is not in the foreground the name
	 * card is reordered to the front instead of stacked again.
	 */
	private void openNameCard(int userId) {
		if (onVideoEvent(new OpenNameCardCallback(this, userId))) {
			return;
		}
		this.videoLayout.setVideoDisableWhenPaused(true);
		Intent intent = new Intent(this, NameCard.class);
		if (!AppConfig.roomForeground) {
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		intent.putExtra("isRoomIn", true);
		intent.putExtra("userid", userId);
		startActivity(intent);
	}

	public final ChatUser getCurrentChatTo() {
		return this.chatTo;
	}

	/**
	 * A tap on the video first closes the emoticon or more panel and stops there. Otherwise it
	 * shows the lucky-star list, schedules refresh message 771 after 5 s, requests lucky-star
	 * data, hides the gift marquee, shows the top bar and opens a new room info panel at the
	 * bottom.
	 */
	public void onSurfaceClick(View v) {
		if (chatBar != null && chatBar.closeEmoView()) {
			return;
		}
		if (chatBar != null && chatBar.closeMoreView()) {
			return;
		}
		if (chatBar != null) {
			chatBar.hideKeyboard();
		}
		fadeInAnim.setDuration(400L);
		fadeOutAnim.setDuration(400L);
		luckyStarAutoRefresh = true;
		handler.removeMessages(112);
		handler.removeMessages(771);
		handler.sendEmptyMessageDelayed(771, luckyStarRefreshDelay);
		if (!luckyStarListView.isShown()) {
			luckyStarListView.setVisibility(View.VISIBLE);
			luckyStarListView.startAnimation(fadeInAnim);
		}
		// The progress bar is hidden either way; the fade-out runs only when the lucky-star view
		// was marked visible.
		if (luckyStarVisible) {
			luckyStarProgress.setVisibility(View.GONE);
			luckyStarProgress.startAnimation(fadeOutAnim);
		} else {
			luckyStarProgress.setVisibility(View.GONE);
		}
		requestLuckyStar();
		if (giftMarquee.isRunning()) {
			giftMarquee.onPause();
		}
		if (giftMarquee.isShown()) {
			giftMarquee.setVisibility(View.INVISIBLE);
		}

		topBarController.show();

		boolean videoPlaying = videoLayout.isVideoPlaying();
		final String notice = !TextUtils.isEmpty(roomNotice)
				&& !roomNotice.equals("null") ? roomNotice
				: getString(R.string.kk_room_no_notice);
		// The panel is built again on every tap with the current room info, sender, video state,
		// server time, notice and follow flag, so it never shows stale values.
		RoomInfoPopLayout panel = new RoomInfoPopLayout(this, roomInfo, messageManager,
				videoPlaying, serverTime, notice,
				followState == ChatListState.HASADD);
		popupLayer.attach(panel);
		popupLayer.dismissListener = new PopupDismissCallback(this, panel);
		popupLayer.showListener = new PopupShowListener(this, panel);
		panel.setFollowListener(new FollowClickListener(this));
		panel.setShareListener(new ShareClickListener(this));
		panel.setParkClickListener(new ChatRoomClickListener(this));
		panel.setApplyClickListener(new ActionWebviewClickListener(this));
		panel.setReportListener(new RoomReportClickListener(this));
		panel.setShopListener(new ShopClickListener(this));
		panel.setVideoPauseListener(new VideoPauseClickListener(this));
		popupLayer.showAtBottom(0);
	}

	/**
	 * Does nothing until a sender exists, so calls before the connection are dropped.
	 */
	final void requestLuckyStar() {
		String msg = ApiHelper.buildLuckyStarRequest();
		if (messageManager != null) {
			messageManager.send(msg);
		}
	}

	/**
	 * The list goes to the handler as message 772 in obj.
	 */
	public final void onLuckyStar(ArrayList object) {
		Message msg = handler.obtainMessage(772);
		msg.obj = object;
		handler.sendMessage(msg);
	}

	/**
	 * The luxury level is cut to int for arg1, and the name and source are joined with an
	 * underscore. Example: "rose" and "a.png" give "rose_a.png".
	 */
	public final void onLuckyStarGiftMsg(long luxuryLevel, String giftName,
			String giftSrc) {
		Message msg = handler.obtainMessage(773);
		msg.arg1 = (int) luxuryLevel;
		msg.obj = giftName + "_" + giftSrc;
		handler.sendMessage(msg);
	}

	@SuppressLint("NewApi")
	public final void onLuckyStarRobResult(Long userId, String nickName,
			int giftId, String giftName, int luxuryLevel) {
		// The handler receives this map as message 774 and reads it by these keys.
		HashMap<String, Object> rob4Room = new HashMap<>();
		rob4Room.put("userid", userId);
		rob4Room.put("nickName", nickName);
		rob4Room.put("giftId", giftId);
		rob4Room.put("giftName", giftName);
		rob4Room.put("luxury", luxuryLevel);

		Message msg = handler.obtainMessage(774);
		msg.obj = rob4Room;
		handler.sendMessage(msg);
	}

	/**
	 * The gift panel is built on each click with the current gift target, recent targets and
	 * sender, and sending is reset to false first.
	 */
	public void onGiftBtnClick(View v) {
		chatBar.closeMoreView();
		chatBar.closeEmoView();
		chatBar.hideKeyboard();
		giftSending = false;
		GiftPopup giftPanel = new GiftPopup(this, popupLayer.anchor, roomId);
		giftPanel.setGiftPanelListener(this);
		giftPanel.setChatUsers(giftTo, recentChatList);
		giftPanel.setSendListener(new GiftSender(this));
		giftPanel.setRoomGuard(new com.galmeto.meshow.room.poplayout.ChatRoomGuard(this));
		giftPanel.setFillMonClickListener(new NobleBuyClickListener(this));
		giftPanel.setOnRoomClickListener(new ChatRoomClickListener(this));
		giftPanel.setChatSender(messageManager);
		popupLayer.attach(giftPanel);
		popupLayer.showAtBottom(0);
	}

	/**
	 * The video layout may take the exit; otherwise any popup is dismissed before finish.
	 */
	public void onRoomBackBtnClick(View v) {
		if (onVideoEvent(new ExitRoomCallback(this))) {
			return;
		}
		if (popupLayer != null) {
			popupLayer.dismiss();
		}
		finish();
	}

	public final ChatMessageSender getMessageManager() {
		return messageManager;
	}

	public final void onConnected() {
	}

	/**
	 * Maps a socket or server error type to a handler message. Codes 5 and 7 carry a string
	 * resource in arg1, while codes 2 and 128 carry none; unknown types become 7 with the
	 * not-connected text. Type 201 is handled separately below and the mapped message is not sent.
	 */
	public final void onError(int type, int functionId) {
		if (isFinishing()) {
			return;
		}
		Message msg;
		switch (type) {
		case 1:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_init_failed;
			break;
		case 2:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_not_exists;
			break;
		case 101:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_not_connected;
			break;
		case 201:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_connect_close;
			break;
		case 20020101:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_not_enter_room_yet;
			break;
		case 20020102:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_not_login_room_yet;
			break;
		case 20020103:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_login_failed;
			break;
		case 20020104:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_not_exists;
			break;
		case 20020105:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_already_login;
			break;
		case 20020106:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_error_http_invalid_token;
			break;
		case 20020107:
			msg = handler.obtainMessage(2);
			break;
		case 20020109:
		case 20020110:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_send_txt_failed;
			break;
		case 20020111:
		case 50010202:
			msg = handler.obtainMessage(128);
			break;
		case 20020114:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_friend_logout_already;
			break;
		case 20020115:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_gift_not_exists;
			break;
		case 20020118:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_send_from_to_same;
			break;
		case 20020130:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_enter_forbidden;
			break;
		case 20020131:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_logined_else;
			break;
		case 20020133:
			msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_room_mem_full;
			break;
		default:
			msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_room_not_connected;
			break;
		}

		if (type == 201) {
			if (activityPaused) {
				// release and wait for reconnecting on resume
				if (messageManager != null) {
					messageManager.disconnect();
				}
				if (handler != null) {
					handler.removeMessages(0);
				}
				videoLayout.release();
				return;
			}
			// Without a recorded reason the dialog falls back to tag 1 with the default exit text;
			// a kick (tag 2) or a timeout (tag 100) recorded earlier is used instead.
			if (forceExitTag == 0 || forceMsg == null) {
				forceExitTag = 1;
				forceMsg = getString(R.string.kk_room_force_exit_1);
			}

			// Message 3 carries every force-exit field in a Bundle; after posting it, the socket
			// is disconnected, message 0 is cancelled and the video released.
			Message exitMsg = handler.obtainMessage(3);
			Bundle bundle = new Bundle();
			bundle.putInt("forceTag", forceExitTag);
			bundle.putCharSequence("forceTitle", forceTitle);
			bundle.putCharSequence("forceMsg", forceMsg);
			bundle.putCharSequence("forcePositiveStr", forcePositiveStr);
			bundle.putCharSequence("forcePositiveUrl", forcePositiveUrl);
			bundle.putCharSequence("forceCancelStr", forceCancelStr);
			bundle.putCharSequence("forceCancelUrl", forceCancelUrl);
			exitMsg.obj = bundle;
			handler.sendMessage(exitMsg);
			if (messageManager != null) {
				messageManager.disconnect();
			}
			if (handler != null) {
				handler.removeMessages(0);
			}
			videoLayout.release();
			return;
		}
		handler.sendMessage(msg);
	}

	/**
	 * A timeout only records reason 100, which shows later if the connection closes with type 201.
	 * Any other exception is posted as message 5 with the exception in obj.
	 */
	public final void onSocketException(Exception e) {
		if (e instanceof SocketTimeoutException) {
			forceExitTag = 100;
			forceMsg = getString(R.string.kk_error_timeout);
			return;
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(5);
			msg.obj = e;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only positive amounts update the stored balance.
	 */
	public final void onGetRoomInfo(long money) {
		if (money > 0L) {
			UserSettings.getInstance().setMoney(money);
		}
	}

	/**
	 * Names on the user's own side are replaced with the "me" string in the message objects
	 * themselves. Chat types 0 and 1 go to the public list, type 2 to the private list, and other
	 * types are dropped.
	 */
	public final void onSendTxt(ChatMessage message) {
		if (publicChatList == null || privateChatList == null) {
			return;
		}
		boolean self = false;
		ChatUser from = message.from;
		ChatUser to = null;
		if (message.to != null) {
			to = message.to;
		}
		int userId = UserSettings.getInstance().getUserId();
		if (from != null && from.userId == userId) {
			self = true;
			from.name = getString(R.string.kk_me);
		}
		if (to != null && to.userId == userId) {
			self = true;
			to.name = getString(R.string.kk_me);
		}
		boolean highlighted = message.highlighted;
		int color = Color.BLACK;
		// own public messages use the highlight color, otherwise highlighted ones are red
		if (self && 2 != message.chatType) {
			color = ChatColors.HIGHLIGHT_COLOR;
		} else if (highlighted) {
			color = Color.RED;
		}
		// Example: the user's own public message gets the highlight colour even when highlighted,
		// while the user's own private (type 2) highlighted message is red.
		CharSequence text = emoticonParser.parse(message.text, color);
		switch (message.chatType) {
		case 0:
		case 1:
			if (publicChatList != null) {
				publicChatList.addChatMessage(from, highlighted, to, text);
			}
			break;
		case 2:
			privateChatList.addChatMessage(from, highlighted, to, text);
			break;
		default:
			break;
		}

		// show private message dot on tab
		if (currentTab != 1 && message.chatType == 2 && from.userId != userId) {
			// Message 16 with arg1 1 raises the private-tab dot, and the unread count grows by
			// one.
			if (handler != null) {
				Message msg = handler.obtainMessage(16);
				msg.arg1 = 1;
				handler.sendMessage(msg);
				unreadPrivateCount++;
			}
		}
	}

	/**
	 * Names are swapped to "me" before the room check, and gifts for another room are dropped.
	 * Each gift is added to the public list; the effect is skipped while paused or when gift
	 * effects are turned off.
	 */
	public final void onSendGift(GiftMessage message) {
		if (publicChatList == null) {
			return;
		}
		ChatUser fromUser = message.getFrom();
		ChatUser toUser = message.getTo();
		int giftId = message.getGiftId();
		int myUserId = UserSettings.getInstance().getUserId();

		if (fromUser.userId == myUserId) {
			fromUser.name = getString(R.string.kk_me);
		}
		if (toUser.userId == myUserId) {
			toUser.name = getString(R.string.kk_me);
		}
		if (this.roomId != message.getRoomId()) {
			return;
		}
		publicChatList.addGiftMessage(fromUser, toUser, message.getGiftId(),
				message.getCount(), message.getUnit(), message.getSendTime());
		if (activityPaused || !MeshowUtils.isGiftEffectEnabled()) {
			return;
		}

		String giftName = null;
		int type = -1;
		boolean playShape = VideoChatPresenter.isShapeGift(giftId);
		int playType = message.getPlayType();
		// playType 0 gives effect 3 for shape gifts, 2 for gift 20 and none otherwise; 1 gives 1;
		// 2 gives 3 for shape gifts and 2 otherwise; 3 gives 5. Any other playType gives no
		// effect.
		switch (playType) {
		case 0:
			if (playShape) {
				type = 3;
				giftName = GiftManager.getInstance().getShapeName(
						message.getShapeId());
				break;
			}
			if (giftId == 20) {
				type = 2;
				giftName = message.getGiftName();
			}
			break;
		case 1:
			type = 1;
			giftName = message.getGiftName();
			break;
		case 2:
			if (playShape) {
				type = 3;
				giftName = GiftManager.getInstance().getShapeName(
						message.getShapeId());
				break;
			}
			giftName = message.getGiftName();
			type = 2;
			break;
		case 3:
			type = 5;
			giftName = message.getGiftName();
			break;
		default:
			break;
		}

		// A shape gift whose shape name is not found leaves giftName null, so no effect plays.
		if (giftName != null && type != -1) {
			videoChatPresenter.playGiftEffect(type, giftId, giftName);
		}
	}

	/**
	 * A changed total posts message 8 once, the guest count is always stored, and the member table
	 * gets the list only while tab 2 is showing.
	 */
	public final void onGetRoomMember(RoomMemberMessage parser) {
		int totalCount = parser.totalCount;
		int guestTotalCount = parser.guestCount;
		if (totalCount != roomMemCount) {
			roomMemCount = totalCount;
			guestCount = guestTotalCount;
			if (!handler.hasMessages(8)) {
				Message msg = handler.obtainMessage(8);
				handler.sendMessage(msg);
			}
		}
		guestCount = guestTotalCount;

		if (currentTab == 2) {
			roomMemLayout.addMembers(parser.members, totalCount,
					guestTotalCount);
		}
	}

	public final void onSystemMessage(String text) {
		if (publicChatList == null || text == null) {
			return;
		}

		// Texts with the ticket address checked here go to the private list with the tab dot while
		// the private tab is not current; in every other case they go to the public list.
		if (currentTab != 1
				&& text.indexOf("http://www.kktv1.com/extra/ticket") != -1) {
			Message msg = handler.obtainMessage(16);
			handler.sendMessage(msg);
			privateChatList.addSystemMessage(text);
			return;
		}
		publicChatList.addSystemMessage(text);
	}

	public final void onKickedOut(ChatUser user, ChatUser target) {
		// When the user is the one kicked, only the force-exit reason (tag 2) is recorded; the
		// dialog appears when the connection closes. The span starts at a fixed offset that
		// depends on whether the locale language is English.
		if (target.userId == UserSettings.getInstance().getUserId()) {
			if (this.getResources().getConfiguration().locale.getLanguage()
					.equals("en")) {
				String msg = getString(R.string.kk_kicked_out_by, user.name);
				SpannableString spannableString = new SpannableString(msg);
				spannableString.setSpan(
						new ForegroundColorSpan(Color.parseColor("#FF6FAA")),
						48, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				forceMsg = spannableString;
				forceExitTag = 2;
				return;
			}
			String msg = getString(R.string.kk_kicked_out_by, user.name);
			SpannableString spannableString = new SpannableString(msg);
			spannableString.setSpan(
					new ForegroundColorSpan(Color.parseColor("#FF6FAA")), 6,
					msg.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			forceMsg = spannableString;
			forceExitTag = 2;
			return;
		}
		// When the user did the kicking while the member tab shows, message 53 with arg1 0 is
		// posted; every kick of another user also gets an operation line tagged 10010223.
		if (currentTab == 2
				&& user.userId == UserSettings.getInstance().getUserId()) {
			Message msg = handler.obtainMessage(53);
			msg.arg1 = 0;
			handler.sendMessage(msg);
		}
		if (publicChatList != null) {
			publicChatList.addOperationMessage(user, target,
					getString(R.string.kk_kicked_out), 10010223);
		}
	}

	/**
	 * Same pattern as a kick, with operation tag 10010224.
	 */
	public final void onShutUp(ChatUser user, ChatUser target) {
		if (currentTab == 2) {
			Message msg = handler.obtainMessage(53);
			msg.arg1 = 0;
			handler.sendMessage(msg);
		}
		if (publicChatList != null) {
			publicChatList.addOperationMessage(user, target,
					getString(R.string.kk_shuted_up), 10010224);
		}
	}

	public final void onUserIn(ChatUser userInfo, boolean admin, Car car,
			int ranking, int totalCount, int guestTotalCount) {
		// Message 8 is posted only when the total changed and none is queued; the counts are
		// stored either way.
		if (roomMemCount != totalCount && !handler.hasMessages(8)) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemCount = totalCount;
		guestCount = guestTotalCount;

		if (currentTab == 2) {
			roomMemLayout.onUserIn(userInfo, ranking, totalCount,
					guestTotalCount);
		}

		// The entry line appears only for notable users: honor or VIP above 0, rich or actor level
		// above 1, a car, or admin. A user with rich level 1 and no car, badge or role gets no
		// line.
		boolean show = (userInfo.honorLevel > 0) || (userInfo.vipLevel > 0)
				|| (userInfo.richLevel > 1) || car != null
				|| (userInfo.actorLevel > 1) || admin;
		if (publicChatList != null && show) {
			publicChatList.addUserIn(userInfo, admin, car);
		}
	}

	/**
	 * Same count and member-tab handling as onUserIn, without a chat line.
	 */
	public final void onUserOut(ChatUser user, int totalCount,
			int guestTotalCount) {
		if (roomMemCount != totalCount && !handler.hasMessages(8)) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemCount = totalCount;
		guestCount = guestTotalCount;

		if (currentTab == 2) {
			roomMemLayout.onUserOut(user, totalCount, guestTotalCount);
		}
	}

	/**
	 * Guests change only the counts; the member table is updated while tab 2 shows.
	 */
	public final void onGuestIn(int totalCount, int guestTotalCount) {
		if (roomMemCount != totalCount && !handler.hasMessages(8)) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemCount = totalCount;
		guestCount = guestTotalCount;
		if (currentTab == 2) {
			roomMemLayout.onGuestIn(totalCount, guestTotalCount);
		}
	}

	public final void onGuestOut(int totalCount, int guestTotalCount) {
		if (roomMemCount != totalCount && !handler.hasMessages(8)) {
			Message msg = handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
		roomMemCount = totalCount;
		guestCount = guestTotalCount;
		if (currentTab == 2) {
			roomMemLayout.onGuestOut(totalCount, guestTotalCount);
		}
	}

	/**
	 * Only shout messages reach the marquee, but every win is added to the public list.
	 */
	public final void onGiftWin(GiftWinMessage message) {
		if (giftWinMarquee == null) {
			return;
		}
		String name = message.nickname;
		String title = message.title;
		int giftId = message.giftId;
		long honorId = message.honorId;
		if (message.shout) {
			long winId = message.winId;
			int roomSource = message.roomSource;
			GiftWinItem item = new GiftWinItem(ChatRoom.this, false, message.sendTime,
					message.vipType, name, title, message.count, roomSource,
					message.reward);
			giftWinMarquee.addItem(item, true);
		}
		ChatUser user = new ChatUser(message.userId, name);
		user.honorLevel = message.honorLevel;
		user.vipLevel = message.vipType;
		publicChatList.addGiftWin(user, title, message.count, message.reward);
	}

	/**
	 * These callbacks store the lists in statics that the rank, song and adventure screens read.
	 */
	public final void onGetRankData(RankListMessage parser) {
		RoomRankList.setRankList(parser.rankList);
	}

	public final void onRoomNotice(String notice, String extra) {
		roomNotice = notice;
	}

	public final void onGetSongList(SongListMessage parser) {
		ChoiceSong.setSongList(parser.songs);
	}

	public final void onGetAdventuresList(AdventureListMessage parser) {
		AdventureActivity.setAdventureList(parser.adventures);
	}

	public final ChatMessageSender getRoomSocketManager() {
		return messageManager;
	}

	/**
	 * Deducts the cost with a floor of 0: money 50 with a cost of 80 stores 0. A cost of 0 or less
	 * is reported as failure.
	 */
	public final void onChoiceSong(long deductCoin) {
		if (deductCoin > 0L) {
			long value = UserSettings.getInstance().getMoney() - deductCoin;
			if (value < 0L) {
				UserSettings.getInstance().setMoney(0L);
			} else {
				UserSettings.getInstance().setMoney(value);
			}
			if (handler != null) {
				Message msg = handler.obtainMessage(7);
				msg.arg1 = R.string.kk_song_choice_success;
				handler.sendMessage(msg);
			}
			return;
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_song_choice_failed;
			handler.sendMessage(msg);
		}
	}

	public final void onSongDeleted() {
		if (handler != null) {
			Message msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_room_song_deleted;
			handler.sendMessage(msg);
		}
	}

	public final void onAdventureDeleted() {
		if (handler != null) {
			Message msg = handler.obtainMessage(7);
			msg.arg1 = R.string.kk_crazy_adventure_deleted;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Items are added without starting while the top bar shows, and message 1538 then keeps the
	 * marquee out of the way.
	 */
	public final void onGiftMarquee(ArrayList messageLst) {
		if (giftMarquee != null) {
			boolean isTopBarVisible = topBarController.isTopBarShown();
			for (MarqueeItem item : (ArrayList<MarqueeItem>) messageLst) {
				giftMarquee.addItem(item, !isTopBarVisible);
			}
			if (isTopBarVisible) {
				Message msg = handler.obtainMessage(1538);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Result 30001005 on any message clears the stored token and shows the invalid-token dialog
	 * before the type switch runs.
	 */
	public final void onMsg(Message2 msg) {
		if (isFinishing()) {
			return;
		}
		if (msg.result == 30001005) {
			if (errorDialog != null) {
				errorDialog.dismiss();
			}
			UserSettings.getInstance().setToken((String) null);
			errorDialog = MeshowUtils.showMessageDialog(this,
					getString(R.string.app_name),
					getString(R.string.kk_error_http_invalid_token), true);
			return;
		}
		switch (msg.type) {
		// Type 123 carries the room fetch result. Result 0 holds the socket address and permit:
		// permit 0 denies entry, 1 allows it, 2 allows it only for VIP types above 0, and any
		// other value allows it. The reported room id replaces roomId.
		case 123: {
			int result = msg.result;
			if (result == 0) {
				RoomSocketParser job = (RoomSocketParser) msg.data;
				int socketRoomId = job.getRoomId();
				int state = job.getPermit();
				this.roomId = socketRoomId;
				boolean canEnter;
				switch (state) {
				case 0:
					canEnter = false;
					break;
				case 1:
					canEnter = true;
					break;
				case 2:
					canEnter = UserSettings.getInstance().getVipType() > 0;
					break;
				default:
					canEnter = true;
					break;
				}

				if (canEnter) {
					String socketRoom = job.getWsUrl();
					if (progressDialog != null) {
						progressDialog
								.setMessage(getString(R.string.kk_room_go_in));
					}

					// The sender is built once and handed to the member table and the video
					// layout; later fetches reuse it.
					if (this.messageManager == null) {
						this.messageManager = new ChatMessageSender(this,
								this.roomId);
						this.messageManager.roomListener = this;
						this.roomMemLayout.setRoomId(this.roomId);
						this.roomMemLayout
								.setSocketMessageManager(this.messageManager);
						this.videoLayout.setRoomId(this.roomId);
						this.videoLayout.setSocketManager(this.messageManager);
					}
					ChatMessageSender sender = this.messageManager;
					// Any earlier connection is released, a new Timer is set, and a new client
					// connects. The state becomes CONNECTING only if connect returns without
					// throwing; a failure reports onError type 1, which shows the init-failed
					// text.
					if (sender.connection != null) {
						sender.connection.release();
					}
					sender.timer = new Timer();
					try {
						sender.connection = new RoomSocketClient(socketRoom,
								20000);
						sender.connection.setSocketListener(sender);
						sender.connection.connect();
						sender.state = ConnectionState.CONNECTING;
					} catch (URISyntaxException e) {
						e.printStackTrace();
						if (sender.roomListener != null) {
							sender.roomListener.onError(1, -1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (sender.roomListener != null) {
							sender.roomListener.onError(1, -1);
						}
						break;
					}
				} else {
					if (errorDialog != null) {
						errorDialog.dismiss();
					}
					// Only permits 0 and 2 can reach this branch, because every other permit
					// allows entry. Permit 0 shows a plain limit dialog; permit 2 offers to buy
					// VIP, with text chosen by visitor state.
					final int currentRoomId = this.roomId;
					Dialog dialog;
					switch (state) {
					case 0:
						dialog = MeshowUtils.showConfirmDialog(this,
								getString(R.string.app_name), getString(R.string.kk_room_in_limit),
								true);
						break;
					case 2: {
						String confirm = getString(R.string.app_name);
						boolean visitor = UserSettings.getInstance()
								.isVisitor();
						String message;
						if (visitor) {
							message = getString(R.string.kk_room_force_exit_4);
						} else {
							message = getString(R.string.kk_room_force_exit_5);
						}
						String vip = getString(R.string.kk_room_force_exit_dialog_buy_vip);

						DialogInterface.OnClickListener okListener;
						if (visitor) {
							okListener = new ForceExitBuyVipListener(this,
									currentRoomId);
						} else {
							okListener = new ForceExitBuyVipListener(this,
									currentRoomId);
						}
						ForceExitCancelListener cancelListener = new ForceExitCancelListener(
								this);
						dialog = MeshowUtils.showChoiceDialog(this, confirm,
								message, vip, okListener,
								getString(R.string.kk_cancel), cancelListener,
								false);
						break;
					}
					default:
						dialog = null;
						break;
					}
					errorDialog = dialog;
					if (!isVisitor && pendingActionUserId >= 0) {
						pendingActionUserId = -1;
					}
				}
				return;
			}
			// A failed fetch shows a dialog with the error text for the result code and buttons to
			// retry or leave the room.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (errorDialog != null) {
				errorDialog.dismiss();
			}
			MessageDialogBuilder builder = new MessageDialogBuilder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(ApiHelper.getErrorMessageRes(result));
			builder.setCancelable(Boolean.valueOf(false));
			builder.setPositiveButton(R.string.kk_retry,
					new RetryClickListener(this));
			builder.setNegativeButton(R.string.kk_cancel,
					new ExitRoomClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
			errorDialog = dialog;
			if (!isVisitor && pendingActionUserId >= 0) {
				pendingActionUserId = -1;
			}
			return;
		}
		case 2000:
			// Pauses video only when it is playing; otherwise nothing happens.
			if (videoLayout.isVideoPlaying()) {
				videoLayout.setVideoDisableWhenPaused(false);
				videoLayout.pause(isFinishing());
				return;
			}
			break;
		case 2010:
			if (privateChatList != null) {
				privateChatList.clear();
				return;
			}
			break;
		case 2012:
			pendingParam = msg.lParam;
			return;
		case 2014:
			// Raw socket text from another screen is sent only while connected; otherwise it is
			// dropped.
			if (this.messageManager != null && this.messageManager.isConnected()) {
				this.messageManager.send(msg.text);
				return;
			}
			break;
		case 2023:
			finish();
			return;
		case 2024:
			handler.sendEmptyMessage(784);
			return;
		// Login result: 0 shows a success toast, 1070103 is ignored, and any other result shows a
		// retry-or-exit dialog.
		case 10001013: {
			int result = msg.result;
			if (result == 0) {
				MeshowUtils.showToast(this,
						R.string.kk_room_http_login_success);
				return;
			}
			if (result != 1070103) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (errorDialog != null) {
					errorDialog.dismiss();
				}
				MessageDialogBuilder builder = new MessageDialogBuilder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.kk_room_http_login_failed);
				builder.setCancelable(Boolean.valueOf(false));
				builder.setPositiveButton(R.string.kk_retry,
						new RequestRetryClickListener(this));
				builder.setNegativeButton(R.string.kk_exit,
						new ExitConfirmListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
				errorDialog = dialog;
				return;
			}
			break;
		}
		case 10003016:
			if (msg.result == 0) {
				MeshowUtils.showToast(this, R.string.kk_report_str);
			}
			return;
		// On success, lParam 0 means not followed and any other value means followed; a failure
		// counts as not followed.
		case 10003019:
			if (msg.result == 0) {
				if (msg.lParam == 0) {
					followState = ChatListState.NOADD;
					return;
				}
				followState = ChatListState.HASADD;
				return;
			}
			followState = ChatListState.NOADD;
			return;
		case 10005017:
		case 10005030:
			if (msg.result == 0 && msg.lParam > 0) {
				needSetPassword = true;
			}
			checkFirstPayment();
			return;
		case 10005020:
			// Only lParam 2 results with data are read. Task 10000001 with money above 0 shows a
			// reward dialog that becomes errorDialog. Task 10000007 for logged-in users resets the
			// first-pay state to 0, then copies the list state unless the task's own state is 2.
			if (msg.lParam == 2 && msg.result == 0 && msg.data != null) {
				RegisterTaskList taskList = (RegisterTaskList) msg.data;
				for (int i = 0; i < taskList.tasks.size(); i++) {
					RegisterTask task = (RegisterTask) taskList.tasks.get(i);
					if (task.taskId == 10000001) {
						int money = task.money;
						Dialog dialog;
						if (money <= 0) {
							dialog = null;
						} else {
							dialog = new Dialog(this, R.style.Theme_KKDialog);
							dialog.setCanceledOnTouchOutside(false);
							View layout = LayoutInflater.from(this).inflate(
									R.layout.kk_register_task_dialog, null);
							TextView text = (TextView) layout
									.findViewById(R.id.register_money);
							text.setText(getString(
									R.string.kk_task_get_money_register,
									Integer.valueOf(money)));
							Button bt_get_moeny = (Button) layout
									.findViewById(R.id.get_money_bt);
							bt_get_moeny
									.setOnClickListener(new DialogCancelListener(
											dialog));
							dialog.setContentView(layout);
							dialog.show();
						}
						if (dialog != null) {
							if (errorDialog != null) {
								errorDialog.dismiss();
							}
							errorDialog = dialog;
						}
					} else if (task.taskId == 10000007
							&& !UserSettings.getInstance().isVisitor()) {
						UserSettings.getInstance().setFirstPayState(0);
						if (task.state != 2) {
							UserSettings.getInstance().setFirstPayState(
									taskList.state);
						}
					}
				}
			}
			break;
		case 10005022: {
			// Ignored while paused. Both lParam and text must name task 10000007. On success the
			// state becomes 2, the extra is parsed as coins, and an unparsable extra leaves the
			// balance unchanged.
			if (activityPaused) {
				return;
			}
			String action = msg.text;
			if (msg.lParam == 10000007 && action != null
					&& action.equals("10000007")) {
				if (msg.result == 0) {
					MeshowUtils.showToast(this,
							R.string.kk_task_getmoney_success);

					UserSettings.getInstance().setFirstPayState(2);
					long money = 0L;
					try {
						money = Long.parseLong(msg.extra);
					} catch (Exception e) {
					}
					if (money > 0L) {
						long stCoin = UserSettings.getInstance().getMoney()
								+ money;
						UserSettings.getInstance().setMoney(stCoin);
					}
					if (UserSettings.getInstance().getVipType() > 0) {
						handler.sendEmptyMessage(258);
					}
					return;
				}
				MeshowUtils.showToast(this,
						R.string.kk_fill_first_get_present_error);
				return;
			}
			break;
		}
		case 10006004:
			// An empty text is turned into a TagCode -1 object and passed on as socket tag
			// 10010249; a text of 1 passes the attached data the same way.
			if (TextUtils.isEmpty(msg.text)) {
				JSONObject object = new JSONObject();
				try {
					object.put("TagCode", -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onSocketMessage(10010249, object);
				return;
			}
			if (Integer.valueOf(msg.text).intValue() == 1) {
				onSocketMessage(10010249, (JSONObject) msg.data);
				return;
			}
			break;
		case 10006016:
			if (msg.result == 0) {
				if (msg.data == null) {
					return;
				}
				// Reward counts and descriptions are stored as two parallel arrays with the same
				// indexes.
				List list = (List) msg.data;
				final String[] countStr = new String[list.size()];
				final String[] desStr = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					countStr[i] = String.valueOf(((RewardItem) list.get(i)).count);
					desStr[i] = ((RewardItem) list.get(i)).description;
				}
				UserSettings.getInstance().setRewardCounts(countStr);
				UserSettings.getInstance().setRewardDescriptions(desStr);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The panel redraws at once only when RoomInfoPopLayout is the visible popup; otherwise the static
	 * list is just updated.
	 */
	public final void onParkingList(ArrayList messageLst) {
		RoomInfoPopLayout.updateParks(messageLst,
				popupLayer.content != null && popupLayer.isShowing()
						&& popupLayer.content instanceof RoomInfoPopLayout);
	}

	/**
	 * Seat updates follow the same redraw rule as onParkingList.
	 */
	public final void onMemberList(ArrayList messageLst) {
		RoomInfoPopLayout.updateSeats(messageLst,
				popupLayer.content != null && popupLayer.isShowing()
						&& popupLayer.content instanceof RoomInfoPopLayout);
	}

	/**
	 * Dismisses progress, schedules message 256 after 120000 ms (2 minutes) for visitors, and
	 * sends the register request. It then copies the owner profile, shows the top bar, starts the
	 * poster download, passes the info on, sets the host as chat and gift target, requests gift
	 * ads and lucky-star data.
	 */
	public final void onRoomInfo(RoomInfoMessage parser) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (isVisitor) {
			Message msg = handler.obtainMessage(256);
			handler.sendMessageDelayed(msg, 120000L);
		}

		messageManager.send(ApiHelper.buildRegisterRequest(-1L, -1));
		UserProfile room = parser.getRoomOwner();
		// A missing owner posts message 5 with the room-info-failed text and stops here, after the
		// register request has already gone out.
		if (room == null) {
			Message msg = handler.obtainMessage(5);
			msg.arg1 = R.string.kk_getting_room_info_failed;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			return;
		}
		this.roomInfo = new UserProfile(room);

		UserSettings settings = UserSettings.getInstance();
		long lastRoomId = roomId;
		roomInfo.getType();
		settings.setLastRoomId(lastRoomId);

		handler.sendEmptyMessage(777);
		topBarController.setRoomAndShow(roomInfo);
		Message msg = handler.obtainMessage(1538);
		handler.sendMessage(msg);
		serverTime = parser.getServerTime();

		if (roomInfo.getPosterUrl() != null) {
			// The poster's cache file name is the URL's hashCode appended to the cache directory,
			// so the same URL always maps to the same file.
			String filePath = AppConfig.cacheDir
					+ roomInfo.getPosterUrl().hashCode();
			DownloadTask task = new DownloadTask(roomInfo.getPosterUrl(),
					filePath);
			DownloadManager.getInstance().startDownload(task);
		}

		if (videoLayout != null) {
			videoLayout.setRoomInfo(parser);
		}

		weeklyGiftStartView.setGiftInfo(roomInfo.getNickname(),
				parser.getWeeklyGift());

		// The host joins the private targets only when the user is not the host, but is always a
		// gift target and becomes the default gift recipient.
		if (this.roomInfo.getUserId() != UserSettings.getInstance().getUserId()) {
			ChatUser stUsrHost = new ChatUser(this.roomInfo.getUserId(),
					this.roomInfo.getNickname());
			if (!this.chatToList.contains(stUsrHost)) {
				this.chatToList.add(stUsrHost);
			}
		}
		ChatUser host = new ChatUser(this.roomInfo.getUserId(),
				this.roomInfo.getNickname());
		if (!this.recentChatList.contains(host)) {
			this.recentChatList.add(new ChatUser(host));
		}
		giftTo.userId = this.roomInfo.getUserId();
		giftTo.name = this.roomInfo.getNickname();

		String getAdvs = ApiHelper.buildGiftAdvsRequest(GiftManager
				.getInstance().getVersion());
		messageManager.send(getAdvs);

		// Message 770 is posted only in the user's own room while onboarding is still due.
		if (this.roomId == UserSettings.getInstance().getUserId()
				&& UserSettings.getInstance().shouldShowOnboard()) {
			Message msg2 = handler.obtainMessage(770);
			handler.sendMessage(msg2);
		}
		requestLuckyStar();
	}

	/**
	 * Unlike onGetRoomInfo, a balance of 0 is stored too.
	 */
	public final void onBalance(long balance) {
		if (balance >= 0L) {
			UserSettings.getInstance().setMoney(balance);
		}
	}

	public final void onForceExit(int tag, String title, String msg,
			String positive, String url, String cancel, String cancelUrl) {
		if (forceExitTag == 0) {
			forceMsg = msg;
			forceExitTag = tag;
			forceTitle = title;
			forcePositiveStr = positive;
			forcePositiveUrl = url;
			forceCancelStr = cancel;
			forceCancelUrl = cancelUrl;
		}
	}

	/**
	 * The gift runnable runs on the handler's thread.
	 */
	public final void postGiftTask(int id) {
		DelayedGiftRunnable run = new DelayedGiftRunnable(this, id);
		handler.post(run);
	}

	/**
	 * Ignored until room info exists. The host's own messages show as from "me" to everyone;
	 * otherwise they show as from the host to "me", and message 16 with arg1 0 marks the private
	 * tab.
	 */
	public final void onOwnerPrivateMessage(String msg) {
		if (roomInfo == null) {
			return;
		}
		ChatUser from = new ChatUser();
		ChatUser to = new ChatUser();

		int userId = UserSettings.getInstance().getUserId();
		if (roomInfo.getUserId() == userId) {
			from.name = getString(R.string.kk_me);
			from.userId = userId;
			to.name = getString(R.string.kk_all);
			to.userId = -1;
		} else {
			from.name = roomInfo.getNickname();
			from.userId = roomInfo.getUserId();
			to.name = getString(R.string.kk_me);
			to.userId = userId;
		}
		privateChatList.addChatMessage(from, false, to, msg);
		if (currentTab != 1) {
			Message hmsg = handler.obtainMessage(16);
			hmsg.arg1 = 0;
			handler.sendMessage(hmsg);
		}
	}

	/**
	 * The video layout always sees the message first and its answer is returned. For tag 10010210,
	 * a visitor in a room with a non-empty media address gets a room-call tip in the private list.
	 */
	public final boolean onSocketMessage(int tag, JSONObject jsonObject) {
		boolean bRet = videoLayout.onSocketMessage(tag, jsonObject);
		if (tag == 10010210) {
			boolean hasRoomCallAddr = false;
			try {
				if (jsonObject.has("mediaAddress")) {
					String addr = jsonObject.getString("mediaAddress");
					if (!TextUtils.isEmpty(addr) && !addr.equals("null")) {
						hasRoomCallAddr = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isVisitor && hasRoomCallAddr) {
				privateChatList.showRoomCallTip();
				if (currentTab != 1) {
					Message msg = handler.obtainMessage(16);
					handler.sendMessage(msg);
				}
			}
		}
		return bRet;
	}

	/**
	 * true means the video layout took the action and the caller must stop. Without a video layout
	 * it returns false.
	 */
	public final boolean onVideoEvent(BooleanCallback callback) {
		if (videoLayout != null) {
			return videoLayout.interceptAction(callback);
		}
		return false;
	}

	/**
	 * The open gift panel leaves its sending state before message 147 (the not-enough-money
	 * dialog) is posted.
	 */
	public final void onBalanceNotEnough() {
		if (popupLayer != null && popupLayer.isShowing()
				&& popupLayer.content instanceof GiftPopup) {
			((GiftPopup) popupLayer.content).resetSending();
		}
		handler.sendEmptyMessage(147);
	}

	/**
	 * The handler reads the map as message 513 by these four keys.
	 */
	public final void onRechargeDialog(String title, String msg,
			String positiveStr, String positiveUrl) {
		HashMap<String, String> rechargeMap = new HashMap<>();
		rechargeMap.put("title", title);
		rechargeMap.put("msg", msg);
		rechargeMap.put("positiveStr", positiveStr);
		rechargeMap.put("positiveUrl", positiveUrl);
		Message fillmsg = handler.obtainMessage(513);
		fillmsg.obj = rechargeMap;
		handler.sendMessage(fillmsg);
	}

	/**
	 * The text is turned into HTML here and posted as message 9 with arg1 0.
	 */
	public final void onDialogMessage(String msg) {
		Message mgs = handler.obtainMessage(9);
		mgs.arg1 = 0;
		mgs.obj = ApiHelper.parseTxtToHtml(msg, null, null, null, -1);
		handler.sendMessage(mgs);
	}

	/**
	 * Unlike the other message-7 posts, this one carries the text in obj and leaves arg1 unset.
	 */
	public final void onPrompt(String msg) {
		Message msg1 = handler.obtainMessage(7);
		msg1.obj = msg;
		handler.sendMessage(msg1);
	}

	/**
	 * Stores the config and, unless the private tab is current, posts message 16.
	 */
	public final void onRoomConfig(int config) {
		roomConfig = config;
		if (currentTab != 1) {
			Message msg1 = handler.obtainMessage(16);
			handler.sendMessage(msg1);
		}
	}

	/**
	 * Inspector reminders go only to the private list in the remind colour; warnings below use
	 * red. Both raise the tab dot when the private tab is not current.
	 */
	public final void onRoomInspectorRemind(ChatMessage message) {
		if (publicChatList == null || privateChatList == null) {
			return;
		}
		ChatUser from = message.from;
		ChatUser to = message.to;
		int userId = UserSettings.getInstance().getUserId();

		if (from != null && from.userId == userId) {
			from.name = getString(R.string.kk_me);
		}
		if (to != null && to.userId == userId) {
			to.name = getString(R.string.kk_me);
		}
		CharSequence text = emoticonParser.parse(message.text,
				InspectorColors.REMIND_COLOR);
		privateChatList.addRemindMessage(from, to, text);
		// show private message dot on tab
		if (currentTab != 1 && handler != null) {
			Message msg = handler.obtainMessage(16);
			handler.sendMessage(msg);
		}
	}

	public final void onRoomInspectorWarning(ChatMessage message) {
		if (publicChatList == null || privateChatList == null) {
			return;
		}
		ChatUser from = message.from;
		ChatUser to = message.to;
		int userId = UserSettings.getInstance().getUserId();
		if (from != null && from.userId == userId) {
			from.name = getString(R.string.kk_me);
		}

		if (to != null && to.userId == userId) {
			to.name = getString(R.string.kk_me);
		}
		CharSequence text = emoticonParser.parse(message.text, Color.RED);
		privateChatList.addWarningMessage(from, to, text);
		// show private message dot on tab
		if (currentTab != 1 && handler != null) {
			Message msg = handler.obtainMessage(16);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only acts while the gift panel is the showing popup; message 145 follows only a successful
	 * send.
	 */
	public final void onGiftSendResult(boolean successful) {
		if (popupLayer != null && popupLayer.isShowing()
				&& popupLayer.content instanceof GiftPopup) {
			((GiftPopup) popupLayer.content).finishSending();
			if (successful) {
				handler.sendEmptyMessage(145);
			}
		}
	}

	public final void onGiftSelected(GiftSelection gift) {
		if (popupLayer != null && popupLayer.isShowing()
				&& popupLayer.content instanceof GiftPopup) {
			GiftPopup giftPanel = (GiftPopup) popupLayer.content;
			giftPanel.finishSending();
			giftPanel.setSelectedGift(gift);
		}
	}

	public final void onGiftSendEnd() {
		giftSending = false;
	}

	/**
	 * Ignored for logged-in users. A visitor's target is kept in pendingActionUserId before the
	 * login panel replaces the current popup.
	 */
	public final void onVisitorAction(int userId) {
		if (this.isVisitor) {
			this.pendingActionUserId = userId;
			popupLayer.dismiss();
			showVisitorLogin();
		}
	}

	public final void onTopBarShown(boolean shown) {
		// Showing the top bar while the network guide is still due closes the guide overlay by
		// performing its click.
		if (shown
				&& ((MeshowUtils.is2gNetwork(this) && UserSettings
						.getInstance().shouldShowGuide2g()) || (!MeshowUtils
						.is2gNetwork(this) && UserSettings.getInstance()
						.shouldShowGuide3g()))
				&& giftHitLayout != null
				&& giftHitLayout.getVisibility() != View.GONE) {
			giftHitLayout.performClick();
		}
		// The gift marquee, paused and hidden (1538) while the bar shows, comes back when it hides
		// with items to show.
		if (giftMarquee != null && !shown && giftMarquee.isRunning()) {
			Message msg = handler.obtainMessage(1539);
			handler.sendMessage(msg);
		}
	}

	public final boolean isRoomInfoPanelShowing() {
		return (popupLayer != null && popupLayer.isShowing() && popupLayer.content instanceof RoomInfoPopLayout);
	}

	public final int getPendingParam() {
		return pendingParam;
	}

	public final boolean isConnected() {
		return (messageManager != null && messageManager.isConnected());
	}

	public final PopupManager getRoomPopupLayer() {
		return popupLayer;
	}

	/**
	 * These static accessors let the listener and callback classes in this package read and change
	 * the activity's private state.
	 */
	public static Dialog getErrorDialog(ChatRoom room) {
		return room.errorDialog;
	}

	public static Dialog setErrorDialog(ChatRoom room, Dialog dialog) {
		room.errorDialog = dialog;
		return dialog;
	}

	public static String getTag(ChatRoom room) {
		return room.TAG;
	}

	public static int getRoomId(ChatRoom room) {
		return room.roomId;
	}

	static void hideChatBarOf(ChatRoom room, boolean giftBagEnable) {
		room.hideChatBar(false);
	}

	static boolean stopLuckyStarRefresh(ChatRoom room, boolean value) {
		room.luckyStarAutoRefresh = false;
		return false;
	}

	public static Handler getHandler(ChatRoom room) {
		return room.handler;
	}

	/**
	 * First-pay state 0 shows the first-payment dialog when not finishing, and in that case no
	 * plain dialog appears. Any other state replaces errorDialog with a not-enough-money dialog
	 * that offers a recharge.
	 */
	static void showNotEnoughMoney(ChatRoom room) {
		boolean firstPaymentShown;
		if (UserSettings.getInstance().getFirstPayState() == 0) {
			if (!room.isFinishing()) {
				FirstPaymentDialog dialog = new FirstPaymentDialog(room, -1,
						room.roomId);
				dialog.show();
			}
			firstPaymentShown = true;
		} else {
			firstPaymentShown = false;
		}
		if (!firstPaymentShown) {
			if (room.errorDialog != null) {
				room.errorDialog.dismiss();
			}
			MessageDialogBuilder builder = new MessageDialogBuilder(room);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.kk_not_enough_money);
			builder.setPositiveButton(R.string.kk_give_money,
					new RechargeClickListener(room));
			builder.setNegativeButton(R.string.kk_cancel, null);
			room.errorDialog = builder.create();
			room.errorDialog.show();
		}
	}

	public static ChatMessageSender getMessageManagerOf(ChatRoom room) {
		return room.messageManager;
	}

	public static PopupManager getPopupLayerOf(ChatRoom room) {
		return room.popupLayer;
	}

	public static boolean setGiftSending(ChatRoom room, boolean sending) {
		room.giftSending = sending;
		return sending;
	}

	static int resetPendingActionUser(ChatRoom room, int value) {
		room.pendingActionUserId = -1;
		return -1;
	}

	public static RoomTopBarController getTopBarController(ChatRoom room) {
		return room.topBarController;
	}

	/**
	 * When the guide for the current network kind is due, the shared overlay is created if needed
	 * and gets a top-right icon for 2G or the other network, and a click listener that receives
	 * that icon. Otherwise it falls through to the gift hint.
	 */
	static void showNavigationGuide(ChatRoom room) {
		boolean showGuide = false;
		if (MeshowUtils.is2gNetwork(room)
				&& UserSettings.getInstance().shouldShowGuide2g()) {
			showGuide = true;
		} else if (!MeshowUtils.is2gNetwork(room)
				&& UserSettings.getInstance().shouldShowGuide3g()) {
			showGuide = true;
		}
		if (showGuide) {
			if (room.giftHitLayout == null) {
				room.giftHitLayout = new RelativeLayout(room);
				room.giftHitLayout.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				room.giftHitLayout
						.setBackgroundResource(R.color.kk_transparent_70);
				RelativeLayout topLayout = (RelativeLayout) room
						.findViewById(R.id.room_root);
				topLayout.addView(room.giftHitLayout);
			}
			ImageView guideIcon = new ImageView(room);
			room.giftHitLayout.addView(guideIcon);
			room.giftHitLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
			guideIcon.setPadding(0, (int) (8.0F * AppConfig.density),
					(int) (5.0F * AppConfig.density), 0);
			if (MeshowUtils.is2gNetwork(room)) {
				guideIcon
						.setImageResource(R.drawable.kk_room_navigationbar_2g_userguide);
			} else {
				guideIcon
						.setImageResource(R.drawable.kk_room_navigationbar_3g_userguide);
			}
			room.giftHitLayout
					.setOnClickListener(new NavigationGuideClickListener(room,
							guideIcon));
			return;
		}
		room.updateGiftHit();
	}

	public static RoomVideoChatLayout getVideoLayout(ChatRoom room) {
		return room.videoLayout;
	}

	public static UserProfile getRoomInfo(ChatRoom room) {
		return room.roomInfo;
	}

	public static ChatUser getChatTo(ChatRoom room) {
		return room.chatTo;
	}

	public static ArrayList getChatToListOf(ChatRoom room) {
		return room.chatToList;
	}

	public static ChatUser getGiftTo(ChatRoom room) {
		return room.giftTo;
	}

	public static ArrayList getRecentChatList(ChatRoom room) {
		return room.recentChatList;
	}

	public static Dialog showKickConfirmOf(ChatRoom room, String name,
			String url) {
		return room.showKickConfirm(name, url);
	}

	public static void openNameCardOf(ChatRoom room, int userId) {
		room.openNameCard(userId);
	}

	/**
	 * Cancels the visitor reminder (message 256) and dismisses any popup. The login screen class
	 * is loaded by name; if the lookup fails the error is printed and nothing opens.
	 */
	public static void goToLogin(ChatRoom room) {
		if (room.handler != null) {
			room.handler.removeMessages(256);
		}
		if (room.popupLayer != null) {
			room.popupLayer.dismiss();
		}
		Intent intent;
		try {
			intent = new Intent(room,
					Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.putExtra("backClass", "com.galmeto.meshow.go");
		intent.putExtra("roomId", room.roomId);
		room.startActivity(intent);
	}

	static void superBackPressed(ChatRoom room) {
		room.superOnBackPressed();
	}

	static boolean resetChatBarAnimating(ChatRoom room, boolean value) {
		room.chatBarAnimating = false;
		return false;
	}

	public static boolean isGiftSending(ChatRoom room) {
		return room.giftSending;
	}

	/**
	 * The video layout may take the action; otherwise the payment methods screen opens.
	 */
	static void openPaymentMethods(ChatRoom room) {
		if (!room.onVideoEvent(new PaymentMethodsCallback(room))) {
			room.startActivity(new Intent(room, PaymentMethods.class));
		}
	}

	/**
	 * Visitors cannot act in the room: the visitor login panel is shown instead.
	 */
	public final void openMainPanel() {
		showVisitorLogin();
	}

	/**
	 * Opens the shop on its car tab (tab 1) for this room.
	 */
	public final void buyCar() {
		Intent intent = new Intent(this, Shop.class);
		intent.putExtra("tabIdx", 1);
		intent.putExtra("roomId", roomId);
		videoLayout.setVideoDisableWhenPaused(true);
		startActivityForResult(intent, 2);
	}

	/**
	 * The server reported the room unusable (20020111, 50010202): the room is fetched again, which
	 * tells whether it can still be entered.
	 */
	final void checkRoomState() {
		if (MeshowUtils.getNetworkType(this) > 0 && !RoomInfoFetchThread.isRunning()) {
			startToConnectSocket();
		}
	}

	final void hideRedPacketIcon() {
		if (redPacketIcon != null) {
			redPacketIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets callbacks run the platform back behaviour without the checks in the overridden
	 * onBackPressed.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
