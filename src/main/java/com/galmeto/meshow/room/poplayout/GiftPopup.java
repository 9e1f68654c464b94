/*
 * Builds and drives the room's gift panel, a PopupContent shown through PopupManager. createView
 * inflates the panel once, builds one tab per GiftManager category and feeds the selected
 * category's gifts to GiftScroller. It also wires the recharge, car, gift-number, recipient and
 * send controls. Tab rebuilds, gift refreshes, tab centering and the stock dialog all go through
 * GiftPopupHandler messages 1 to 4. The setters must run before createView, because it reads
 * chatUser, roomGuard and the click listeners only once. giftNum, tabIndex and
 * GiftScroller.selectedGift are static, so they carry over from one panel to the next.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.http.socket.ChatMessageSender;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.room.gift.GiftCategory;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.GiftSelection;
import com.galmeto.meshow.util.MeshowUtils;

import java.util.ArrayList;

/**
 * 礼物面板类
 * 
 */
public final class GiftPopup implements PopupContent {
	/** 礼物的发送方式 **/
	int giftType;
	/** 当前上下文 **/
	Context context;

	/** 当前弹出层的父类引用 **/
	PopupManager popupHelper;

	/** 礼物发送的列表点击监听器 **/
	GiftSender sendListener;
	/** 点击充值监听器 **/
	private View.OnClickListener fillMonClickListener;
	/** the car button's listener: buying a car in the shop **/
	private View.OnClickListener roomClickListener;
	/** 当前父类回调 **/
	PopLayoutCallback chatListener;
	/** 当前父类的安全验证回调 **/
	private ChatRoomGuard roomGuard;

	/** 弹出对话框视图的根视图 **/
	View rootView;

	/** 礼物面板滚动显示类 **/
	GiftScroller giftScroller;

	/** 当前弹出框内赠送列表的所有用户 **/
	ArrayList<ChatUser> chatUsers;
	/** 当前接受礼物的用户引用 */
	ChatUser chatUser;

	/** 当前礼物的数目 **/
	static int giftNum = 1;
	/** 当前选中的类别tab的下标 **/
	static int tabIndex = 0;

	/** 当前选中的tab的字体颜色 **/
	final static int selectedTextColor = Color.parseColor("#333435");
	/** 当前正常的tab的字体颜色 **/
	final static int normalTextColor = Color.parseColor("#D6D6D7");

	/** tab的宽度 **/
	private final static int tabWidth = (int) (57 * AppConfig.density);
	/** tab滚动视图的中心点 **/
	final static int tabScrollCenter = (AppConfig.screenWidth - tabWidth) / 2;

	/** 消息发送器引用 **/
	private ChatMessageSender chatSender;

	/** 当前弹出框的Handler回调类**/
	private Handler handler = new GiftPopupHandler(this);
	/** 对话框引用 **/
	Dialog dialog = null;

	/** told when the panel is released, which ends the room's gift sending state **/
	private GiftPanelListener panelListener;

	/**
	 * The handler field is created along with the object by Handler's no-argument constructor,
	 * which binds it to the current thread's Looper. The popup must therefore be built on a thread
	 * that has one, and every posted message runs there.
	 */
	public GiftPopup(Context ctx, View parent, int type) {
		giftType = type;
		context = ctx;
		popupHelper = new PopupManager(parent);
	}

	/**
	 * 用于设置赠送列表的用户类
	 * 
	 * @param toUser
	 *            接收用户的主播
	 * @param users
	 *            赠送列表用户的
	 */
	public final void setChatUsers(ChatUser toUser,
			ArrayList<ChatUser> users) {
		// Both values are kept by reference. The recipient picker indexes into this same list, and
		// createView reads toUser's name, so toUser must be non-null by then.
		chatUsers = users;
		chatUser = toUser;
	}

	/**
	 * 设置礼物面板的回调
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public final void setChatListener(PopLayoutCallback listener) {
		// Receives onDismissed when the stock dialog closes and when its send button fires.
		chatListener = listener;
	}

	/**
	 * 包含的父级的安全验证器
	 * 
	 * @param guard
	 *            安全验证器
	 */
	public final void setRoomGuard(ChatRoomGuard guard) {
		// Handed to the scroller only inside createView, where it screens gift taps.
		roomGuard = guard;
	}

	/**
	 * 设置礼物赠送监听器
	 * 
	 * @param listener
	 *            通用礼物监听器
	 */
	public final void setSendListener(GiftSender listener) {
		sendListener = listener;
	}

	/**
	 * 注册充值按钮监听器
	 * 
	 * @param listener
	 *            点击充值的按钮监听器
	 */
	final public void setFillMonClickListener(View.OnClickListener listener) {
		// Read only in createView; setting it later does not reach a view that is already built.
		fillMonClickListener = listener;
	}

	/**
	 * 设置消息发送器
	 * 
	 * @param sender
	 *            消息发送器
	 */
	public final void setChatSender(ChatMessageSender sender) {
		// requestGifts sends through this sender, so it must be set before a category with id 256
		// is shown.
		chatSender = sender;
	}

	public final void setOnRoomClickListener(View.OnClickListener listener) {
		// Like the recharge listener, this is attached in createView only.
		roomClickListener = listener;
	}

	public final void setGiftPanelListener(GiftPanelListener listener) {
		// Receives onGiftSendEnd from both resetSending and release.
		panelListener = listener;
	}

	/**
	 * A send was refused (balance too low): any open stock dialog closes, and the room's sending
	 * state ends, so the user can pick again.
	 */
	public final void resetSending() {
		// Dismissing runs DismissListener, which clears dialog and calls chatListener.onDismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (panelListener != null) {
			panelListener.onGiftSendEnd();
		}
	}

	/**
	 * The server answered a send: the shown gifts are redrawn, since a bag gift's stock may have
	 * changed. A panel opened before the gift list has no tabs yet: they are built now.
	 */
	public final void finishSending() {
		resetSending();
		// A null rootView means createView never ran, so there is nothing to redraw.
		if (rootView == null) {
			return;
		}
		// The tab row is the LinearLayout that createView placed in tab_layout. It has no children
		// only when initTabs returned early because categories were missing or still loading.
		if (((LinearLayout) ((HorizontalScrollView) rootView.findViewById(R.id.tab_layout))
				.getChildAt(0)).getChildCount() == 0) {
			refreshTabs();
		} else {
			refreshGifts();
		}
	}

	/**
	 * The server picked this bag gift for the user: it becomes the selection, and the stock
	 * dialog offers to send what is left of it.
	 */
	public final void setSelectedGift(GiftSelection gift) {
		if (gift == null) {
			return;
		}
		// The static selection is what GiftAdapter.getView and the scroller read. The dialog
		// itself opens later, through message 4.
		GiftScroller.selectedGift = gift;
		showStockDialog(gift);
	}

	/**
	 * 刷新滚动窗口的标签
	 */
	public final void refreshTabs() {
		// Message 1 makes the handler empty the tab row and run initTabs again.
		Message msg = handler.obtainMessage(1);
		handler.sendMessage(msg);
	}

	/**
	 * 刷新视频的礼物列表
	 */
	public final void refreshGifts() {
		// Message 2 reloads the scroller only when the current tab's category has id 256.
		Message msg = handler.obtainMessage(2);
		handler.sendMessage(msg);
	}

	/**
	 * 通过Handler显示库存不足的对话框
	 * 
	 * @param gift
	 *            礼物
	 */
	public final void showStockDialog(GiftSelection gift) {
		// Posted as message 4 so the Dialog is built on the handler's thread, whichever thread
		// calls this.
		Message msg = handler.obtainMessage(4);
		msg.obj = gift;
		handler.sendMessage(msg);
	}

	/**
	 * 显示库存不足的对话框
	 * 
	 * @param gift
	 *            礼物
	 */
	void displayStockDialog(GiftSelection gift) {
		// By operator precedence this returns when gift is null or a dialog is already showing, so
		// this method never opens a second dialog over a shown one.
		if (gift == null || dialog != null && dialog.isShowing()) {
			return;
		}

		dialog = new Dialog(context, R.style.Theme_KKDialog);
		// A touch outside does not close the dialog, but setCancelable(true) lets the back key
		// cancel it, which still runs the dismiss listener.
		dialog.setCanceledOnTouchOutside(false);

		LayoutInflater inf = LayoutInflater.from(context);
		View layout = inf.inflate(R.layout.kk_standard_dialog, null);
		TextView titleView = (TextView) layout.findViewById(R.id.text);
		Button sendBtn = (Button) layout.findViewById(R.id.dialog_button_ok);
		Button cancelBtn = (Button) layout
				.findViewById(R.id.dialog_button_cancel);

		// The title joins three formatted strings (name, stock and remark) and is parsed as HTML.
		titleView
				.setText(Html.fromHtml(context.getString(
						R.string.kk_gift_stock_insufficient_prefix,
						gift.getName())
						+ context
								.getString(
										R.string.kk_gift_stock_insufficient_middle,
										gift.getStock())
						+ context.getString(
								R.string.kk_gift_stock_insufficient_suffix,
								gift.getRemark())));
		// The button text is the send label followed directly by the stock count and the remark.
		sendBtn.setText(context.getString(R.string.kk_gift_stock_send)
				+ gift.getStock() + gift.getRemark());

		sendBtn.setOnClickListener(new SendGiftClickListener2(this, gift));
		cancelBtn.setOnClickListener(new DismissClickListener2(this));
		dialog.setOnDismissListener(new DismissListener(this));

		dialog.setCancelable(true);
		dialog.setContentView(layout);
		dialog.show();
	}

	@Override
	public final View createView() {
		// The view is built once; later calls, including after release, return the same view.
		if (rootView != null) {
			return rootView;
		}

		// 初始化布局文件
		rootView = LayoutInflater.from(context).inflate(
				R.layout.kk_room_pop_gift_layout, null);
		giftScroller = (GiftScroller) rootView
				.findViewById(R.id.giftscroller);
		// 注册点击监听器
		if (giftScroller != null) {
			// Taps on gift cells are first checked by ChatRoomGuard.handleBack.
			giftScroller.setOnPreClickListener(roomGuard);
		}

		// 初始化标签布局
		HorizontalScrollView scrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.tab_layout);
		// This LinearLayout is the scroll view's only child. finishSending and the handler find
		// the tabs as its children.
		LinearLayout layout = new LinearLayout(context);
		scrollView.addView(layout);
		initTabs(scrollView, layout);

		TextView monTextView = (TextView) rootView.findViewById(R.id.cur_mon);
		monTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// The balance is read once when the view is built and is not refreshed here.
		monTextView.setText(MeshowUtils.formatNumber(UserSettings.getInstance().getMoney()));
		monTextView.setTextColor(Color.parseColor("#f3c30b"));

		// 加入充值监听
		rootView.findViewById(R.id.fill_mon_layout).setOnClickListener(
				fillMonClickListener);
		rootView.findViewById(R.id.gift_car_btn).setOnClickListener(roomClickListener);

		TextView numView = (TextView) rootView.findViewById(R.id.gift_num_edit);
		TextView toUserView = (TextView) rootView
				.findViewById(R.id.send_to_edit);
		// Throws if setChatUsers has not supplied a recipient.
		toUserView.setText(chatUser.name);
		numView.setText(giftNum + "");
		// numView opens the number panel through SendToClickListener; toUserView opens the
		// recipient list through GiftNumClickListener2.
		numView.setOnClickListener(new SendToClickListener(this, numView));
		toUserView.setOnClickListener(new GiftNumClickListener2(this,
				toUserView));
		rootView.findViewById(R.id.send_gift_btn).setOnClickListener(
				new GiftSendClickListener(this));

		return rootView;
	}

	private void requestGifts() {
		// Asks the server for the gift list over the chat socket, with a message ApiHelper builds
		// from argument 0.
		String url = ApiHelper.getGiftVersionMsg(0);
		chatSender.send(url);
	}

	/**
	 * 当礼物类别列表为空的时候加载礼物列表
	 * 
	 * @param category
	 *            礼物类别
	 * @param fromNetwork
	 *            是否必须从网络上加载
	 */
	void loadGiftsIfEmpty(GiftCategory category, boolean fromNetwork) {
		// Only a category with id 256 is loaded on demand; every other category is left as
		// GiftManager holds it.
		if (category != null && category.getId() == 256) {
			// An empty list shows the spinner and requests gifts; a filled one requests again only
			// when fromNetwork is true, which is always the case when called from initTabs.
			if (category.getGifts().size() <= 0) {
				rootView.findViewById(R.id.loading_progress).setVisibility(
						View.VISIBLE);
				requestGifts();
			} else {
				if (fromNetwork)
					requestGifts();
			}
		}
	}

	/**
	 * 初始化赠送标签
	 * 
	 * @param scrollView
	 *            包含标签的滚动视图
	 * @param layout
	 *            滚动视图的包含布局
	 */
	void initTabs(HorizontalScrollView scrollView, LinearLayout layout) {
		// 初始化标签
		int tabSize = GiftManager.getInstance().getCategories().size();
		// With no categories, or while GiftManager is loading, the spinner shows and the tab row
		// stays empty until refreshTabs or finishSending rebuilds it.
		if (tabSize <= 0 || GiftManager.getInstance().isLoading()) {
			rootView.findViewById(R.id.loading_progress).setVisibility(
					View.VISIBLE);
			return;
		}

		rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
		final View.OnClickListener tabClickListener = new TabClickListener(
				this, scrollView, layout);

		// The remembered index is clamped to the last tab; for example, tabIndex 5 with 3
		// categories becomes 2.
		if (tabIndex >= tabSize) {
			tabIndex = tabSize - 1;
		}
		GiftCategory category = GiftManager.getInstance()
				.getCategory(tabIndex);
		// When the selected category has id 256 and the user is a guest, selection returns to the
		// first tab.
		if (category != null && category.getId() == 256
				&& UserSettings.getInstance().isGuest()) {
			tabIndex = 0;
		}
		for (int i = 0; i < tabSize; i++) {
			TextView tab = new TextView(context);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			// tabWidth is static and computed when the class is first loaded, so AppConfig.density
			// must be set before then. At density 2 each tab is 114 px wide with 6 px margins on
			// either side.
			params.width = tabWidth;
			params.leftMargin = (int) (3 * AppConfig.density);
			params.rightMargin = (int) (3 * AppConfig.density);
			params.gravity = Gravity.BOTTOM;
			tab.setGravity(Gravity.CENTER);
			// The tag holds the tab's position in the row.
			tab.setTag(i);
			tab.setTextColor(normalTextColor);
			tab.setTextSize(14f);
			tab.setTypeface(null, Typeface.BOLD);
			tab.setLayoutParams(params);
			tab.setClickable(true);
			tab.setBackgroundResource(R.drawable.kk_room_gift_tab_btn);
			tab.setOnClickListener(tabClickListener);

			String tabName = GiftManager.getInstance().getCategory(i)
					.getName();
			tab.setText(tabName);

			// Only the selected tab is highlighted and fills the scroller, with that category's
			// gifts and this panel's giftType.
			if (i == tabIndex) {
				tab.setBackgroundResource(R.drawable.kk_gift_title_bg);
				tab.setTextColor(selectedTextColor);
				// 初始化礼物列表
				rootView.findViewById(R.id.loading_progress).setVisibility(
						View.GONE);
				category = GiftManager.getInstance().getCategory(i);
				loadGiftsIfEmpty(category, true);
				if (category != null) {
					giftScroller.setGifts(category.getGifts(), true,
							giftType, false);
				}
			}
			layout.addView(tab);
		}

		// 延迟50毫秒后将选中的标签滚动到中间
		Message msg = handler.obtainMessage(3);
		// The 50 ms delay gives the new tabs time to be laid out and get screen positions before
		// message 3 centers the selected one.
		handler.sendMessageDelayed(msg, 50);
	}

	@Override
	public void release() {
		// rootView is kept, so a later createView returns the same view with its listeners already
		// attached; only sendListener and fillMonClickListener are dropped here.
		if (giftScroller != null) {
			giftScroller.reset();
		}
		sendListener = null;
		fillMonClickListener = null;
		if (panelListener != null) {
			panelListener.onGiftSendEnd();
		}
		if (popupHelper != null) {
			popupHelper.dismiss();
		}
	}

	@Override
	public final int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		// The panel sits 269 dp above the bottom edge; with screenHeight 1920 and density 2 that
		// is 1920 - 538 = 1382.
		return AppConfig.screenHeight
				- (int) (269 * AppConfig.density);
	}

	@Override
	public final int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(
				android.R.color.transparent);
	}

	@Override
	public int getWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	/**
	 * The new index takes effect at the next initTabs or handler message, since both read the
	 * static field.
	 */
	public static void setTabIndex(int index) {
		tabIndex = index;
	}

}
