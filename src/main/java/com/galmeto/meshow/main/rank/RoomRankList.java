/*
 * Shows a room's ranking for the user id passed in the intent, in four tabs. The today tab
 * displays the static rankList filled by setRankList; the other tabs queue a room task on
 * rankLoader, and its result comes back through EventBus to onMsg. Loading, empty and error states
 * are posted as messages to the static handler, with a string resource in arg1. Because the
 * handler is static, setRankList can reach the live screen through it. Both static fields are
 * shared by all instances: onCreate sets the handler, and onDestroy clears the handler and the
 * list.
 */
package com.galmeto.meshow.main.rank;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs: 0 today, 1 week, 2 month, 3 all. Tab 0 shows the static list supplied through setRankList.
 * The other tabs request from the server and get their results in onMsg.
 */
public class RoomRankList extends ListActivity implements MessageListener {
    final String tag = RoomRankList.class.getSimpleName();

    ProgressBar progressBar;
    TextView errorInfo;

    private TextView allTab;
    private TextView monthTab;
    private TextView weekTab;
    private TextView todayTab;
    private View tabIndicatorView;
    ListView listView;
    private RankListAdapter adapter;

    /**
     * curRankType is the shown tab; lastRankType is where the indicator last stopped and is the
     * start of its next slide.
     */
    int curRankType = 0;
    private int lastRankType;

    private int highlightColor, normalColor = Color.parseColor("#626262");
    private String msgToken;
    int userId;

    private RelativeLayout.LayoutParams indicatorParams;
    /**
     * Centres the 60 dp indicator within one quarter of the screen width, computed once when the
     * class loads. Example: width 1080 and density 3.0 give (270 - 180) / 2 = 45.
     */
    private static final int indicatorLeftMargin = (int) ((AppConfig.screenWidth / 4 - 60
            * AppConfig.density) / 2.0F);

    /**
     * Null before onCreate and after onDestroy.
     */
    private static Handler handler;
    /**
     * Today tab's list, replaced by setRankList and cleared on a new intent and on destroy.
     */
    private static List rankList = new ArrayList();
    boolean shouldRefresh;
    /**
     * Queue for rank tasks, flushed in onDestroy.
     */
    TaskBuffer rankLoader = new TaskBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_room_rank_list);
        highlightColor = getResources().getColor(R.color.kk_room_light_color);
        shouldRefresh = true;

        // The id is sent with every rank request.
        userId = getIntent().getIntExtra(
                "com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
        // A missing or negative id finishes the screen.
        if (userId < 0) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.kk_title_text))
                .setText(R.string.kk_room_rank_title);
        ImageView closeButton = (ImageView) findViewById(R.id.left_bt);
        closeButton.setImageResource(R.drawable.kk_title_back);
        closeButton.setOnClickListener(new RankCloseClickListener(this));
        (findViewById(R.id.right_bt)).setVisibility(View.INVISIBLE);

        listView = getListView();
        listView.setVisibility(View.GONE);
        adapter = new RankListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setUserCardLauncher(new RankUserCardLauncher(this));

        todayTab = (TextView) findViewById(R.id.rank_tab_today);
        weekTab = (TextView) findViewById(R.id.rank_tab_week);
        monthTab = (TextView) findViewById(R.id.rank_tab_month);
        allTab = (TextView) findViewById(R.id.rank_tab_all);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorInfo = (TextView) findViewById(R.id.error_info);

        tabIndicatorView = findViewById(R.id.tab_room_idx_view);
        indicatorParams = (RelativeLayout.LayoutParams) tabIndicatorView
                .getLayoutParams();
        // The indicator starts in tab 0's slot; later moves are made only by animation.
        indicatorParams.leftMargin = indicatorLeftMargin;
        tabIndicatorView.setLayoutParams(indicatorParams);

        // The token is kept so onDestroy can unregister this screen.
        msgToken = EventBus.getInstance().register(this);

        // Replaces any handler left by an earlier instance, since the field is static.
        handler = new RankMessageHandler(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Nothing is posted while the screen is finishing.
        if (isFinishing()) {
            return;
        }

        // Posts an event of type 2000 with no data; shouldRefresh is set true in onCreate and
        // onResume.
        if (shouldRefresh) {
            Message2 msg = new Message2(
                    2000,
                    0, 0, null, null, null);
            EventBus.getInstance().post(msg);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The static list from the previous user is dropped before switching.
        if (rankList != null) {
            rankList.clear();
        }
        int curId = intent
                .getIntExtra("com.galmeto.meshow.main.rank.RoomRankList.userId",
                        -1);
        // An invalid id still passes the intent to the base class before the screen finishes.
        if (curId < 0) {
            super.onNewIntent(intent);
            finish();
            return;
        }
        userId = curId;
        // The today tab is redrawn from the static list; the other tabs need a new request for the
        // new user.
        refreshList();
        if (curRankType != 0) {
            requestRank();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onMsg calls after destruction.
        EventBus.getInstance().unregister(msgToken);
        msgToken = null;
        todayTab = null;
        weekTab = null;
        progressBar = null;
        errorInfo = null;
        if (listView != null)
            listView.setAdapter(null);
        listView = null;

        if (adapter != null)
            adapter.release();
        adapter = null;
        // Clearing the static handler makes requestRank return early and keeps setRankList from
        // posting to this destroyed screen.
        handler = null;
        if(rankList != null) {
            rankList.clear();
        }
        rankLoader.flush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-arms the onPause event and redraws the adapter and the list.
        shouldRefresh = true;
        if (adapter != null) {
            adapter.refresh();
        }
        refreshList();
    }

    /**
     * Posts the no-network message, or, when the list is hidden and the today tab is current,
     * fills it from the static list; the other tabs are left to requestRank.
     */
    private void refreshList() {
        if (MeshowUtils.getNetworkType(this) == 0) {
            Message msg = handler.obtainMessage(2);
            msg.arg1 = R.string.kk_error_no_network;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            return;
        }

        if (listView.getVisibility() != View.VISIBLE) {
            if (curRankType == 0) {
                showRankList(true);
            }
        }
    }

    /**
     * Acts only for the today tab. An empty static list posts the no-data message; otherwise the
     * list is shown at the top and the progress and error views are hidden.
     */
    void showRankList(boolean scrollToTop) {
        if(rankList == null || listView == null || curRankType != 0) return;
        if (rankList.size() == 0) {
            Message msg = handler.obtainMessage(2);
            msg.arg1 = R.string.kk_no_data;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            return;
        }

        adapter.addList(rankList);
        listView.setVisibility(View.VISIBLE);
        if (scrollToTop) {
            listView.setSelection(0);
        }
        progressBar.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.noOp();
        }
    }

    /**
     * Slides the indicator from lastRankType's slot to targetVal's slot, each slot a quarter of
     * the screen wide; callers update lastRankType afterwards. Example: with width 1080, moving
     * from tab 0 to tab 2 goes from 0 to 540.
     */
    private void moveIndicator(int targetVal) {

        // A running slide is cancelled before the new one starts.
        if (tabIndicatorView.getAnimation() != null
                && !tabIndicatorView.getAnimation().hasEnded()) {
            tabIndicatorView.getAnimation().cancel();
        }

        int fromXDelta;
        int toXDelta;

        fromXDelta = lastRankType * AppConfig.screenWidth / 4;
        toXDelta = targetVal * AppConfig.screenWidth / 4;

        // 开启位移动画
        TranslateAnimation animation = new TranslateAnimation(fromXDelta,
                toXDelta, 0.0f, 0.0f);
        animation.setDuration(250);
        // Fill-after keeps the indicator at the target once the 250 ms slide ends, since its
        // layout margin never moves.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);

        tabIndicatorView.startAnimation(animation);
    }

    public void onTodayTabClick(View view) {
        // Clicking the current tab does nothing.
        if (curRankType == 0) {
            return;
        }
        todayTab.setTextColor(highlightColor);
        weekTab.setTextColor(normalColor);
        monthTab.setTextColor(normalColor);
        allTab.setTextColor(normalColor);
        curRankType = 0;

        // curRankType is set before the move and lastRankType after it; in any other order the
        // slide starts from the wrong slot.
        moveIndicator(curRankType);
        lastRankType = curRankType;

        // Today shows the static list instead of sending a request.
        showRankList(true);
    }

    /**
     * Requests the current tab's ranking for userId. It returns early once the handler is gone,
     * posts either the no-network or the loading message, and enqueues the task unless
     * newRoomLikeTask returned null.
     */
    private void requestRank() {
        if (handler == null) {
            return;
        }
        if (MeshowUtils.getNetworkType(this) == 0) {
            Message msg = handler.obtainMessage(2);
            msg.arg1 = R.string.kk_error_no_network;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            return;
        }

        Message msg = handler.obtainMessage(1);
        msg.arg1 = R.string.kk_loading;
        if (handler != null) {
            handler.sendMessage(msg);
        }

        HttpTask task = HttpTaskManager.getInstance().newRoomLikeTask(userId,
                curRankType);
        if (task == null) {
            return;
        }
        rankLoader.enqueue(task);
    }

    /**
     * The week, month and all tabs follow the same steps as today but start a server request.
     */
    public void onWeekTabClick(View view) {
        if (curRankType == 1) {
            return;
        }
        todayTab.setTextColor(normalColor);
        weekTab.setTextColor(highlightColor);
        monthTab.setTextColor(normalColor);
        allTab.setTextColor(normalColor);
        curRankType = 1;

        moveIndicator(curRankType);
        lastRankType = curRankType;

        requestRank();
    }

    public void onMonthTabClick(View view) {
        if (curRankType == 2) {
            return;
        }
        todayTab.setTextColor(normalColor);
        weekTab.setTextColor(normalColor);
        monthTab.setTextColor(highlightColor);
        allTab.setTextColor(normalColor);
        curRankType = 2;

        moveIndicator(curRankType);
        lastRankType = curRankType;

        requestRank();
    }

    public void onAllTabClick(View view) {
        if (curRankType == 3) {
            return;
        }
        todayTab.setTextColor(normalColor);
        weekTab.setTextColor(normalColor);
        monthTab.setTextColor(normalColor);
        allTab.setTextColor(highlightColor);
        curRankType = 3;

        moveIndicator(curRankType);
        lastRankType = curRankType;

        requestRank();
    }

    @Override
    @SuppressWarnings({ "unchecked" })
    public final void onMsg(Message2 msg) {
        // Code 30001005 shows the invalid-token dialog for any message type, unless the screen is
        // finishing.
        if (msg.rc == 30001005) {
            if (!isFinishing()) {
                MeshowUtils
                        .showConfirmDialog(
                                this,
                                getString(R.string.app_name),
                                getString(R.string.kk_error_http_invalid_token),
                                false);
            }
            return;
        }
        switch (msg.type) {
        // stringData carries, as text, the tab the result was requested for, so late results for
        // another tab can be dropped.
        case 10003013:
            final int errCode = msg.rc;
            String rankType = msg.stringData;
            // A failed request posts an ApiHelper error unless it names a different tab; an error
            // with no tab still posts.
            if (errCode != 0) {
                // result belongs to another tab
                if (rankType != null && !rankType.equals(String.valueOf(curRankType))) {
                    return;
                }
                int res = ApiHelper.getErrorMessageRes(errCode);
                Message errMsg = handler.obtainMessage(3);
                errMsg.arg1 = res;
                if (handler != null) {
                    handler.sendMessage(errMsg);
                }
                return;
            }
            // A success without a tab, or with a tab that does not parse, is posted as a generic
            // error.
            if(rankType == null) {
                int res = ApiHelper.getErrorMessageRes(-1);
                Message errMsg = handler.obtainMessage(3);
                errMsg.arg1 = res;
                if (handler != null) {
                    handler.sendMessage(errMsg);
                }
                return;
            }
            
            int rankInt = -1;
            try {
                rankInt = Integer.parseInt(rankType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves -1, and the text "-1" also lands here.
            if(rankInt == -1) {
                int res = ApiHelper.getErrorMessageRes(-1);
                Message errMsg = handler.obtainMessage(3);
                errMsg.arg1 = res;
                if (handler != null) {
                    handler.sendMessage(errMsg);
                }
                return;
            }

            // result belongs to another tab
            if (rankInt != curRankType) {
                // Example: on the month tab (2), a week result with "1" is dropped here.
                return;
            }
            // Missing or empty data posts the no-data message.
            if (msg.data == null) {
                Message errMsg = handler.obtainMessage(2);
                errMsg.arg1 = R.string.kk_no_data;
                if (handler != null) {
                    handler.sendMessage(errMsg);
                }
                return;
            }
            // This local list shadows the static rankList, so clearing it below leaves the today
            // tab's list untouched.
            final ArrayList rankList = (ArrayList) msg.data;
            if (rankList == null || rankList.size() == 0) {
                Message errMsg = handler.obtainMessage(2);
                errMsg.arg1 = R.string.kk_no_data;
                if (handler != null) {
                    handler.sendMessage(errMsg);
                }
                return;
            }
            adapter.addList(rankList);
            rankList.clear();
            listView.setVisibility(View.VISIBLE);
            listView.setSelection(0);
            progressBar.setVisibility(View.GONE);
            errorInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the today tab's static list, using an empty list for null. If a screen is alive, it
     * then posts message 4 with the no-data string; the hasMessages check keeps at most one such
     * message queued.
     */
    public static void setRankList(ArrayList otherRankList) {
        if(rankList != null) {
            rankList.clear();
        }
        if(otherRankList == null) {
            otherRankList = new ArrayList();
        }
        rankList = otherRankList;
        if (handler != null) {
            Message msg = handler.obtainMessage(4);
            msg.arg1 = R.string.kk_no_data;
            if(!handler.hasMessages(msg.what)) {
                handler.sendMessage(msg);
            }
        }
    }
    
}
