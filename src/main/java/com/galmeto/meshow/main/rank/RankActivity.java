/*
 * Drives a ranking screen with four ranking types, each keeping its own selected period index. The
 * select*Type helpers switch the current type, swap the layouts and tab indicators, set
 * forceRefresh and call selectDayPeriod or selectStarPeriod, which slide an indicator and recolour
 * the period labels. loadRankData hides both lists, asks AccountManager for the current type and
 * period and queues the returned task in rankDataCache. Replies arrive in onMsg, which drops any
 * reply whose type or period no longer matches the fields before filling an adapter. Loading,
 * empty and error states are posted to the Handler as messages 1, 2 or 3, with a string resource
 * in arg1.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.AccountManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.room.poplayout.PopupManager;
import com.galmeto.meshow.room.poplayout.RankTypePopup;
import com.galmeto.meshow.room.poplayout.RankTypeSelectListener;
import com.galmeto.meshow.util.Analytics;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AnimProgressBar;

import java.util.ArrayList;

/**
 * Ranking screen. Types 0 and 1 show rankList inside rankLayout, and types 2 and 3 show giftList
 * inside giftLayout. Results arrive through EventBus as onMsg events.
 */
public class RankActivity extends Activity implements MessageListener {
	/**
	 * Current ranking type, 0 to 3; it selects which period index, request and reply check apply.
	 */
	private int currentRankType = 0;
	private RankListAdapter rankAdapter;
	private GiftAdapter giftAdapter;
	private String listenerKey;
	/**
	 * Each ranking type remembers its own period index, so switching back to a type restores the
	 * period last chosen for it.
	 */
	private int weeklyRankIndex = 0;
	private int dailyRankIndex = 0;
	private int starRankIndex = 0;
	private int allRankIndex = 0;
	private Handler handler;
	private TextView todayText;
	private TextView weekText;
	private TextView monthText;
	private TextView allText;
	private TextView preWeekStarText;
	private TextView nowWeekStarText;
	private View clickTextView;
	private View tab1Indicator;
	private View tab2Indicator;
	private View rankLayout;
	private View giftLayout;
	/**
	 * Set to true when the type changes so that a select*Period call with an unchanged index still
	 * runs; loadRankData clears it.
	 */
	private boolean forceRefresh = false;
	private RelativeLayout.LayoutParams tab1LayoutParams;
	/**
	 * Left margin that centres a span of 45 * density inside one quarter of the screen; with width
	 * 1080 and density 3 this gives (270 - 135) / 2 = 67.
	 */
	private int tab1LeftMargin = (int) ((AppConfig.screenWidth / 4 - 45 * AppConfig.density) / 2);
	private RelativeLayout.LayoutParams tab2LayoutParams;
	/**
	 * Same centring as tab1LeftMargin but inside one half of the screen; with width 1080 and
	 * density 3 this gives (540 - 135) / 2 = 202.
	 */
	private int tab2LeftMargin = (int) ((AppConfig.screenWidth / 2 - 45 * AppConfig.density) / 2);
	/**
	 * Last index each indicator was slid to: slot 0 for the four-tab indicator, slot 1 for the
	 * two-tab one. It is the start point of the next slide.
	 */
	private int[] indicatorOffsets = new int[2];
	/**
	 * Holds the request tasks started by loadRankData; onDestroy flushes it.
	 */
	private TaskBuffer rankDataCache = new TaskBuffer();
	AnimProgressBar progressBar;
	ImageView titleArrow;
	ListView rankList, giftList;
	RelativeLayout parentListView;
	ImageView dimView;
	PopupManager popupManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_rank_list);

		RelativeLayout parentView = (RelativeLayout) this.findViewById(R.id.kk_rank_parentview);
		parentListView = (RelativeLayout) this.findViewById(R.id.kk_rank_parent_listview);
		dimView = new ImageView(this);
		dimView.setBackgroundColor(this.getResources().getColor(R.color.kk_black_40));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dimView.setLayoutParams(params);
		
		popupManager = new PopupManager(parentView);
		
		TextView clickText = (TextView) findViewById(R.id.kk_click_text);
		clickText.setText(R.string.tab_title_startop);
		
		findViewById(R.id.left_bt).setOnClickListener(new LeftButtonClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		clickTextView = this.findViewById(R.id.kk_click_text);
		titleArrow = (ImageView) findViewById(R.id.title_click_item);
		rankLayout = this.findViewById(R.id.r_layout);
		tab1Indicator = this.findViewById(R.id.tab1_idxview);
		tab2Indicator = this.findViewById(R.id.tab2_idxview);
		giftLayout = this.findViewById(R.id.g_layout);
		rankList = (ListView) findViewById(R.id.rank_list);
		giftList = (ListView) findViewById(R.id.gift_list);
		// On API 11 and later, split touches are turned off so a multi-touch gesture is not
		// dispatched to two list rows at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			rankList.setMotionEventSplittingEnabled(false);
			giftList.setMotionEventSplittingEnabled(false);
		}
		// Both lists stay hidden until a matching reply arrives in onMsg; onResume reads this
		// hidden state to decide whether to load.
		rankList.setVisibility(View.GONE);
		giftList.setVisibility(View.GONE);
		tab1Indicator.setVisibility(View.VISIBLE);
		rankAdapter = new RankListAdapter(this);
		giftAdapter = new GiftAdapter(this);
		rankList.setAdapter(rankAdapter);
		giftList.setAdapter(giftAdapter);
		rankAdapter.setUserCardLauncher(new RankUserCardLauncher(this));
		// The indicators are placed by left margin, and the slide animations translate them from
		// that base position.
		this.tab1LayoutParams = (RelativeLayout.LayoutParams) tab1Indicator.getLayoutParams();
		this.tab1LayoutParams.leftMargin = tab1LeftMargin;
		tab1Indicator.setLayoutParams(tab1LayoutParams);
		alignTab2();
		clickTextView.setOnClickListener(new TitleClickListener(this, clickText));
		titleArrow.setOnClickListener(new TitleArrowClickListener(this, clickText));
		progressBar = (AnimProgressBar) findViewById(R.id.progress);
		todayText = (TextView) findViewById(R.id.today_text);
		todayText.setOnClickListener(new TodayClickListener(this));
		weekText = (TextView) findViewById(R.id.week_text);
		weekText.setOnClickListener(new WeekClickListener(this));
		monthText = (TextView) findViewById(R.id.month_text);
		monthText.setOnClickListener(new MonthClickListener(this));
		allText = (TextView) findViewById(R.id.all_text);
		allText.setOnClickListener(new AllClickListener(this));
		nowWeekStarText = (TextView) findViewById(R.id.now_week_star);
		nowWeekStarText.setOnClickListener(new NowWeekStarClickListener(this));
		preWeekStarText = (TextView) findViewById(R.id.pre_week_star);
		preWeekStarText.setOnClickListener(new PreWeekStarClickListener(this));

		rankLayout.setVisibility(View.VISIBLE);
		giftLayout.setVisibility(View.GONE);

		// The status bar height is measured once and cached in AppConfig, and showRankTypePopup
		// later uses it to place the popup below the title bar.
		if (AppConfig.statusBarHeight == 0) {
			Rect rect = new Rect();
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			AppConfig.statusBarHeight = rect.top;
		}

		// The key returned by register is kept because onDestroy needs it to unregister.
		listenerKey = EventBus.getInstance().register(this);
		handler = new RankHandler(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (rankAdapter != null) {
			rankAdapter.refresh();
		}

		// When there is no network, message 2 with the no-network text is posted and no request is
		// made.
		if (AppUtils.getNetworkType(this) == 0) {
			Message msg = handler.obtainMessage(2);
			msg.arg1 = R.string.kk_error_no_network;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			return;
		}

		// 列表已显示时不重新加载
		if (rankList.getVisibility() != View.VISIBLE && giftList.getVisibility() != View.VISIBLE) {
			Message msg = handler.obtainMessage(1);
			msg.what = 1;
			msg.arg1 = R.string.kk_loading;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			loadRankData();
		}

		Analytics.onEvent(Analytics.RANK_CATEGORY, Analytics.RANK_PAGE);
	}

	@Override
	public void onStop() {
		super.onStop();

		if (rankAdapter != null) {
			RankListAdapter.noOp();
		}
	}

	/**
	 * One listener is shared by the animations of both tab indicators.
	 */
	private Animation.AnimationListener tabAnimListener = new TabAnimListener(this);

	/**
	 * Slides the four-tab indicator from its last slot to position, in quarter-screen steps. For
	 * example, on a 1080-wide screen going from slot 1 to slot 3 translates from 270 to 810. Any
	 * running slide is cancelled first so the two animations do not overlap.
	 */
	private void slideTab1(int position) {
		if (tab1Indicator.getAnimation() != null && !tab1Indicator.getAnimation().hasEnded()) {
			tab1Indicator.getAnimation().cancel();
		}

		int from = indicatorOffsets[0] * AppConfig.screenWidth / 4;
		int to = position * AppConfig.screenWidth / 4;
		TranslateAnimation ta = new TranslateAnimation(from, to, 0, 0);
		ta.setDuration(250);
		// Fill-after keeps the indicator at its translated position after the animation ends,
		// because its layout margin still points at slot 0.
		ta.setFillAfter(true);
		ta.setFillEnabled(true);
		ta.setAnimationListener(tabAnimListener);
		tab1Indicator.startAnimation(ta);
	}

	/**
	 * Two-tab version of slideTab1, moving in half-screen steps: slot 0 to slot 1 on a 1080-wide
	 * screen translates from 0 to 540.
	 */
	private void slideTab2(int position) {
		if (tab2Indicator.getAnimation() != null && !tab2Indicator.getAnimation().hasEnded()) {
			tab2Indicator.getAnimation().cancel();
		}

		int from = indicatorOffsets[1] * AppConfig.screenWidth / 2;
		int to = position * AppConfig.screenWidth / 2;
		TranslateAnimation ta = new TranslateAnimation(from, to, 0, 0);
		ta.setDuration(250);
		ta.setFillAfter(true);
		ta.setFillEnabled(true);
		ta.setAnimationListener(tabAnimListener);
		tab2Indicator.startAnimation(ta);
	}

	/**
	 * Reapplies the centring margin to the two-tab indicator; selectStarPeriod calls this after
	 * each slide.
	 */
	private void alignTab2() {
		this.tab2LayoutParams = (RelativeLayout.LayoutParams) tab2Indicator.getLayoutParams();
		this.tab2LayoutParams.leftMargin = tab2LeftMargin;
		tab2Indicator.setLayoutParams(tab2LayoutParams);
	}

	/**
	 * Handles a period change for types 2 and 3. Type 2 stores the period in starRankIndex, and
	 * any other type stores it in allRankIndex. An unchanged index returns early unless
	 * forceRefresh is set. Index 0 highlights the current-week label and 1 the previous-week
	 * label.
	 */
	final void selectStarPeriod(int which) {
		if (currentRankType == 2) {
			if (this.starRankIndex == which && !forceRefresh) {
				return;
			}
			this.starRankIndex = which;
		} else {
			if (allRankIndex == which && !forceRefresh) {
				return;
			}
			allRankIndex = which;
		}
		preWeekStarText.setBackgroundDrawable(null);
		nowWeekStarText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		preWeekStarText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));

		switch (which) {
		case 0:
			nowWeekStarText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			break;
		case 1:
			preWeekStarText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			break;
		}

		// The slide must run before indicatorOffsets[1] is updated, because slideTab2 reads the
		// old slot as its start point.
		if (currentRankType == 2) {
			slideTab2(this.starRankIndex);
			indicatorOffsets[1] = this.starRankIndex;
		} else {
			slideTab2(allRankIndex);
			indicatorOffsets[1] = allRankIndex;
		}
		alignTab2();
	}

	/**
	 * Handles a period change for types 0 and 1. Type 0 stores the period in dailyRankIndex and
	 * any other type in weeklyRankIndex, returning early on an unchanged index unless forceRefresh
	 * is set. It slides the four-tab indicator, highlights one of today, week, month or all for
	 * indexes 0 to 3, and logs the matching analytics event.
	 */
	final void selectDayPeriod(int which) {
		if (currentRankType == 0) {
			if (dailyRankIndex == which && !forceRefresh) {
				return;
			}
			dailyRankIndex = which;
		} else {
			if (weeklyRankIndex == which && !forceRefresh) {
				return;
			}
			weeklyRankIndex = which;
		}

		// As in selectStarPeriod, the indicator slides from the old offset before
		// indicatorOffsets[0] takes the new index.
		if (currentRankType == 0) {
			slideTab1(dailyRankIndex);
			indicatorOffsets[0] = dailyRankIndex;
		} else {
			slideTab1(weeklyRankIndex);
			indicatorOffsets[0] = weeklyRankIndex;
		}

		// All four labels are reset to gray first, so that only the selected one keeps the
		// highlight colour.
		todayText.setBackgroundDrawable(null);
		weekText.setBackgroundDrawable(null);
		monthText.setBackgroundDrawable(null);
		allText.setBackgroundDrawable(null);
		todayText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		weekText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		monthText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		allText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));

		switch (which) {
		case 0:
			todayText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			Analytics.onEvent(Analytics.RANK_CATEGORY, Analytics.RANK_TODAY);
			break;
		case 1:
			weekText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			Analytics.onEvent(Analytics.RANK_CATEGORY, Analytics.RANK_WEEK);
			break;
		case 2:
			monthText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			Analytics.onEvent(Analytics.RANK_CATEGORY, Analytics.RANK_MONTH);
			break;
		case 3:
			allText.setTextColor(getResources().getColor(R.color.kk_news_notify_bnt));
			Analytics.onEvent(Analytics.RANK_CATEGORY, Analytics.RANK_ALL);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the arrow animation, so its listener no longer runs once the activity is gone.
		titleArrow.clearAnimation();
		// Unregistering stops EventBus from delivering onMsg to this destroyed activity.
		EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;
		progressBar = null;
		tab1Indicator = null;
		tab2Indicator = null;

		// The adapters are detached from their lists before release and destroy are called on
		// them.
		if (rankList != null) {
			rankList.setAdapter(null);
			rankList = null;
		}

		if (giftList != null) {
			giftList.setAdapter(null);
			giftList = null;
		}

		if (rankAdapter != null) {
			rankAdapter.release();
			rankAdapter = null;
		}

		if (giftAdapter != null) {
			giftAdapter.destroy();
			giftAdapter = null;
		}

		handler = null;
		// Flushes any request tasks still held in the buffer, since replies to them can no longer
		// be delivered after unregistering.
		rankDataCache.flush();
	}

	/**
	 * Starts a request for the current type and its period index, after hiding both lists and
	 * showing the loading view. Types 0 and 1 show rankLayout, and types 2 and 3 show giftLayout
	 * and pass an extra string argument, "0" or "1". Any other type value sends no request. A null
	 * task from requestRank is not queued.
	 */
	public final void loadRankData() {
		// Clearing forceRefresh here means that later period taps with an unchanged index are
		// ignored again.
		forceRefresh = false;
		rankList.setVisibility(View.GONE);
		giftList.setVisibility(View.GONE);
		progressBar.setLoadingView(R.string.kk_loading);
		// When there is no network, message 3 with the no-network text is posted and the request
		// is skipped, leaving both lists hidden.
		if (AppUtils.getNetworkType(this) == 0) {
			Message msg = handler.obtainMessage(3);
			msg.arg1 = R.string.kk_error_no_network;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			return;
		}
		if (currentRankType == 0) {
			rankLayout.setVisibility(View.VISIBLE);
			giftLayout.setVisibility(View.GONE);
			HttpTask data = AccountManager.getInstance().requestRank(currentRankType, dailyRankIndex);
			if (data != null) {
				rankDataCache.enqueue(data);
			}
		} else if (currentRankType == 1) {
			rankLayout.setVisibility(View.VISIBLE);
			giftLayout.setVisibility(View.GONE);
			HttpTask data = AccountManager.getInstance().requestRank(currentRankType, weeklyRankIndex);
			if (data != null) {
				rankDataCache.enqueue(data);
			}
		} else if (currentRankType == 2) {
			rankLayout.setVisibility(View.GONE);
			giftLayout.setVisibility(View.VISIBLE);
			HttpTask data = AccountManager.getInstance().requestRank(currentRankType, starRankIndex, "0");
			if (data != null) {
				rankDataCache.enqueue(data);
			}
		} else if (currentRankType == 3) {
			rankLayout.setVisibility(View.GONE);
			giftLayout.setVisibility(View.VISIBLE);
			HttpTask data = AccountManager.getInstance().requestRank(currentRankType, allRankIndex, "1");
			if (data != null) {
				rankDataCache.enqueue(data);
			}
		}
	}

	@Override
	public final void onMsg(final Message2 msg) {
		switch (msg.type) {
		case 10002004: { // 排行榜列表
			if (msg.code == 0) {
				String rankType = msg.strArg;
				if (rankType == null) {
					Message handlerMsg = handler.obtainMessage(3);
					handlerMsg.arg1 = R.string.kk_load_failed;
					if (handler != null) {
						handler.sendMessage(handlerMsg);
					}
					return;
				}
				// -1 marks an unparsable type: parseInt throws NumberFormatException on a
				// non-numeric string, the exception is caught, and the value stays -1.
				int mRankType = -1;
				try {
					mRankType = Integer.parseInt(rankType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int rankTime = msg.arg;
				if (mRankType == -1 || rankTime == -1) {
					Message handlerMsg = handler.obtainMessage(3);
					handlerMsg.arg1 = R.string.kk_load_failed;
					if (handler != null) {
						handler.sendMessage(handlerMsg);
					}
					return;
				}
				// 不是当前显示的排行类型或时间，忽略
				if (mRankType != currentRankType) {
					return;
				}
				// Type 1 replies are matched against weeklyRankIndex and all others against
				// dailyRankIndex. For example, a reply with strArg "1" and arg 2 is shown only
				// while currentRankType is 1 and weeklyRankIndex is 2.
				if (1 == currentRankType) {
					if (rankTime != weeklyRankIndex) {
						return;
					}
				} else {
					if (rankTime != dailyRankIndex) {
						return;
					}
				}

				if (msg.data == null) {
					Message handlerMsg = handler.obtainMessage(2);
					handlerMsg.arg1 = R.string.kk_no_data;
					if (handler != null) {
						handler.sendMessage(handlerMsg);
					}
					return;
				}

				// This local list hides the rankList field, which is why the view is reached
				// through this.rankList below.
				ArrayList rankList = (ArrayList) msg.data;

				rankAdapter.addList(rankList);
				// The list is cleared right after it is handed to the adapter, so addList must
				// keep its own copy of the entries or the shown rows will empty out.
				rankList.clear();
				this.rankList.setVisibility(View.VISIBLE);
				this.giftList.setVisibility(View.GONE);
				// Scrolls back to the top, so a new ranking never opens at the old scroll
				// position.
				this.rankList.setSelection(0);
				progressBar.setNoView();
			} else {
				Message handlerMsg = handler.obtainMessage(3);
				handlerMsg.arg1 = R.string.kk_load_failed;
				if (handler != null) {
					handler.sendMessage(handlerMsg);
				}
			}
			break;
		}

		// Like 10002004, the two gift replies are checked against the current type and period
		// before they are shown.
		case 10002009: {
			if (msg.code == 0) {
				int mRankType = -1;
				try {
					mRankType = Integer.valueOf(msg.strArg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mRankType == -1) {
					Message handlerMsg = handler.obtainMessage(3);
					handlerMsg.arg1 = R.string.kk_load_failed;
					if (handler != null) {
						handler.sendMessage(handlerMsg);
					}
					return;
				}
				if (mRankType != currentRankType
						|| msg.arg != (currentRankType == 2 ? starRankIndex : allRankIndex)) {
					return;
				}
				if (msg.data == null) {
					Message handlerMsg = handler.obtainMessage(2);
					handlerMsg.arg1 = R.string.kk_no_data;
					if (handler != null) {
						handler.sendMessage(handlerMsg);
					}

					return;
				}

				ArrayList rankList = (ArrayList) msg.data;
				// msg.type is passed along, so the adapter receives which of the two gift replies
				// produced the data.
				giftAdapter.setData(rankList, mRankType, msg.type);
				// As with the rank adapter, the reply list is cleared right after setData receives
				// it.
				rankList.clear();
				this.rankList.setVisibility(View.GONE);
				this.giftList.setVisibility(View.VISIBLE);
				this.giftList.setSelection(0);
				progressBar.setNoView();
			} else {
				Message handlerMsg = handler.obtainMessage(3);
				handlerMsg.arg1 = R.string.kk_load_failed;
				if (handler != null) {
					handler.sendMessage(handlerMsg);
				}
			}
			break;
		}
		case 10002010: {
			if (msg.code == 0) {
				int mRankType = -1;
				try {
					mRankType = Integer.valueOf(msg.strArg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (mRankType == -1) {
					Message handlerMsg = handler.obtainMessage(3);
					handlerMsg.arg1 = R.string.kk_load_failed;
					if (handler != null) {
						handler.sendMessage(handlerMsg);
					}
					return;
				}
				// Same stale-reply check as for 10002009.
				if (mRankType != currentRankType
						|| msg.arg != (currentRankType == 2 ? starRankIndex : allRankIndex)) {
					return;
				}
				if (msg.data == null) {
					Message handlerMsg = handler.obtainMessage(2);
					handlerMsg.arg1 = R.string.kk_no_data;
					if (handler != null) {
						handler.sendMessage(handlerMsg);
					}

					return;
				}

				ArrayList rankList = (ArrayList) msg.data;

				giftAdapter.setData(rankList, mRankType, msg.type);
				rankList.clear();
				this.rankList.setVisibility(View.GONE);
				this.giftList.setVisibility(View.VISIBLE);
				this.giftList.setSelection(0);
				progressBar.setNoView();
			} else {
				Message handlerMsg = handler.obtainMessage(3);
				handlerMsg.arg1 = R.string.kk_load_failed;
				if (handler != null) {
					handler.sendMessage(handlerMsg);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Rotates the title arrow about its own centre for 300 ms, and fill-after keeps the final
	 * angle. The expanded flag is passed on to ArrowAnimListener.
	 */
	static void rotateTitleArrow(RankActivity activity, float fromDegrees, float toDegrees, boolean expanded) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new ArrowAnimListener(activity, expanded));
		activity.titleArrow.startAnimation(animation);
	}

	/**
	 * Builds a ranking-type popup titled with the current title text and shows it through the
	 * activity's PopupManager. The dismiss listener is replaced each time the popup is shown.
	 */
	static void showRankTypePopup(RankActivity activity, TextView titleText, View anchor) {
		RankTypePopup popup = new RankTypePopup(activity);
		// 未设置尺寸时使用屏幕宽度，并放在标题栏下方
		if (popup.getWidth() < 0 || popup.getOffsetY() < 0) {
			int width = AppConfig.screenWidth;
			int offsetY = (int) (AppConfig.statusBarHeight + 39.0F * AppConfig.density);
			popup.setWidth(width);
			popup.setOffsetY(offsetY);
		}
		popup.setTitle(titleText.getText().toString());
		popup.setOnItemSelectedListener(new RankTypeSelectListener(activity, titleText, anchor, popup));
		activity.popupManager.dismissListener = new RankPopupListener(activity);
		activity.popupManager.attach(popup);
		activity.popupManager.show();
	}
	
	/**
	 * Sets all four period indices back to 0. The indicator offsets, labels and forceRefresh are
	 * left unchanged.
	 */
	public static void resetIndices(RankActivity activity) {
		activity.weeklyRankIndex = 0;
		activity.allRankIndex = 0;
		activity.starRankIndex = 0;
		activity.dailyRankIndex = 0;
	}
	
	/**
	 * Switches to type 0 only if it is not already current. The layouts and indicators are
	 * switched before the network check, so with no network the type stays switched and message 2
	 * is posted instead of message 1. forceRefresh makes selectDayPeriod run even though
	 * dailyRankIndex is unchanged.
	 */
	public static void selectDailyType(RankActivity activity, View v) {
		if (activity.currentRankType != 0) {
			activity.forceRefresh = true;
			activity.currentRankType = 0;
			activity.rankLayout.setVisibility(View.VISIBLE);
			activity.giftLayout.setVisibility(View.GONE);
			activity.tab1Indicator.setVisibility(View.VISIBLE);
			activity.tab2Indicator.setVisibility(View.GONE);

			if (AppUtils.getNetworkType(activity) == 0) {
				Message msg = activity.handler.obtainMessage(2);
				msg.arg1 = R.string.kk_error_no_network;
				if (activity.handler != null) {
					activity.handler.sendMessage(msg);
				}
				return;
			}

			Message msg = activity.handler.obtainMessage(1);
			msg.arg1 = R.string.kk_loading;
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}

			activity.selectDayPeriod(activity.dailyRankIndex);

		}
	}

	/**
	 * Same flow as selectDailyType but for type 1, using weeklyRankIndex; it also refreshes the
	 * rank adapter at the end.
	 */
	public static void selectWeeklyType(RankActivity activity, View v) {
		if(activity.currentRankType != 1) {
			activity.forceRefresh = true;
			activity.currentRankType = 1;
			activity.rankLayout.setVisibility(View.VISIBLE);
			activity.giftLayout.setVisibility(View.GONE);
			activity.tab1Indicator.setVisibility(View.VISIBLE);
			activity.tab2Indicator.setVisibility(View.GONE);

			if (AppUtils.getNetworkType(activity) == 0) {
				Message msg = activity.handler.obtainMessage(2);
				msg.arg1 = R.string.kk_error_no_network;
				if (activity.handler != null) {
					activity.handler.sendMessage(msg);
				}
				return;
			}

			Message msg = activity.handler.obtainMessage(1);
			msg.arg1 = R.string.kk_loading;
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}

			activity.selectDayPeriod(activity.weeklyRankIndex);
			activity.rankAdapter.refresh();
		}
	}
	
	/**
	 * Type 2 switch. It shows giftLayout and the two-tab indicator, then runs selectStarPeriod
	 * with starRankIndex under forceRefresh.
	 */
	public static void selectStarType(RankActivity activity, View v) {
		if (activity.currentRankType != 2) {
			activity.currentRankType = 2;
			activity.forceRefresh = true;
			activity.rankLayout.setVisibility(View.GONE);
			activity.giftLayout.setVisibility(View.VISIBLE);
			activity.tab2Indicator.setVisibility(View.VISIBLE);
			activity.tab1Indicator.setVisibility(View.GONE);

			if (AppUtils.getNetworkType(activity) == 0) {
				Message msg = activity.handler.obtainMessage(2);
				msg.arg1 = R.string.kk_error_no_network;
				if (activity.handler != null) {
					activity.handler.sendMessage(msg);
				}
				return;
			}

			Message msg = activity.handler.obtainMessage(1);
			msg.arg1 = R.string.kk_loading;
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}

			activity.selectStarPeriod(activity.starRankIndex);
		}
	}

	/**
	 * Type 3 switch. selectStarPeriod takes its allRankIndex branch here because currentRankType
	 * is already 3 when it runs.
	 */
	public static void selectAllType(RankActivity activity, View v) {
		if(activity.currentRankType != 3) {
			activity.currentRankType = 3;
			activity.forceRefresh = true;
			activity.rankLayout.setVisibility(View.GONE);
			activity.giftLayout.setVisibility(View.VISIBLE);
			activity.tab2Indicator.setVisibility(View.VISIBLE);
			activity.tab1Indicator.setVisibility(View.GONE);
			if (AppUtils.getNetworkType(activity) == 0) {
				Message msg = activity.handler.obtainMessage(2);
				msg.arg1 = R.string.kk_error_no_network;
				if (activity.handler != null) {
					activity.handler.sendMessage(msg);
				}
				return;
			}
			
			Message msg = activity.handler.obtainMessage(1);
			msg.arg1 = R.string.kk_loading;
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}
			
			activity.selectStarPeriod(activity.allRankIndex);
		}
	}
	
	/**
	 * Gives callers outside the class access to the activity's popup manager.
	 */
	public static PopupManager getPopupManager(RankActivity activity) {
		return activity.popupManager;
	}
}
