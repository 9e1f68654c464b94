/*
 * Shows two swipeable room lists, the rooms the user follows and the rooms the user manages, as
 * pages 0 and 1 of a ViewPager with tabs and an animated cursor above them. onCreate, onResume on
 * an account switch, and a login result (10001013) each queue a loading status on the handler and
 * then request the first page of the list. Replies arrive through the event bus in onMsg: 10003003
 * feeds the follow adapter and 10003012 feeds the manage adapter. Each reply fills its adapter,
 * advances its page counter, toggles the empty image and sends handler message 2 to remove that
 * page's progress, or else shows a toast or a failed status. The paused flag and currentUserId are
 * shared between the lifecycle methods and onMsg.
 */
package com.galmeto.meshow.main.myfollow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AccountManager;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.Analytics;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.AnimProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示我关注的房间列表, 用viewpager来显示, 因为牵涉到左右滑动
 * 
 */
public class MyLoveActivity extends Activity implements MessageListener {

    final String tag = MyLoveActivity.class.getSimpleName();

    // follow tab
    TextView followTab;

    // manage tab
    TextView manageTab;

    // cursor
    ImageView cursor;

    /**
     * Both values are in pixels and are set once in onCreate from the screen width and density.
     */
    float cursorOffset = 0;
    float cursorEndOffset = 0;

    int currentIndex = 0;

    // 定义ViewPager
    ViewPager viewPager;

    /**
     * Holds two inflated copies of the same layout: index 0 is the follow page and index 1 is the
     * manage page, matching the tab indexes given to TabClickListener.
     */
    private List pageViews;// 滑动页面

    // follow list
    ListView followList;

    RoomListAdapter followAdapter;

    // loading view

    View followLoadingView;

    AnimProgressBar followProgress;

    // manage list
    ListView manageList;

    RoomListAdapter manageAdapter;

    // loading view

    View manageLoadingView;

    AnimProgressBar manageProgress;

    private ImageView followEmptyView;

    private ImageView manageEmptyView;

    private Handler handler;

    private String subscriptionId;

    /**
     * While true, a successful 202 event does not refresh the follow list.
     */
    private boolean paused;

    /**
     * Trimmed account name of the user the lists were loaded for; onResume reloads both lists when
     * it differs.
     */
    private String currentUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_attention);

        // title bar
        TextView title_tv = (TextView) findViewById(R.id.kk_title_text);
        title_tv.setText(R.string.tab_title_my_attention);
        ImageView backBt = (ImageView) findViewById(R.id.left_bt);
        backBt.setOnClickListener(new BackClickListener(this));
        View menu = findViewById(R.id.right_bt); // hide menu
        menu.setVisibility(View.INVISIBLE);

        followTab = (TextView) findViewById(R.id.follow_attention);
        manageTab = (TextView) findViewById(R.id.manage_attention);

        followTab.setOnClickListener(new TabClickListener(this, 0));
        manageTab.setOnClickListener(new TabClickListener(this, 1));

        cursor = (ImageView) findViewById(R.id.cursor);
        // get image width
        float realwidth = 75 * AppConfig.density;
        float currentWidth = realwidth;
        // calculate the image margin using display area
        cursorOffset = ((AppConfig.screenWidth / 2 - currentWidth) / 2);

        // Left edge of the cursor when it is centred in the right half: 225 + 157.5 × 3 = 697.5,
        // which is the half-screen 540 plus the 157.5 margin.
        cursorEndOffset = currentWidth + cursorOffset * 3;
        TranslateAnimation anim = new TranslateAnimation(0, cursorOffset, 0, 0);// displacement
        anim.setFillAfter(true); // keep the end state after running

        anim.setDuration(200); // set the duration of this animation in milliseconds

        cursor.startAnimation(anim); // run this animation
        // viewpager

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // load view
        pageViews = new ArrayList();
        LayoutInflater inflater = getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.kk_my_follow, null));
        pageViews.add(inflater.inflate(R.layout.kk_my_follow, null));

        // create adapter
        viewPager.setAdapter(new MyFollowPagerAdapter(this, pageViews));
        // set the start page
        viewPager.setCurrentItem(0);

        // set page listener
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        View followView = (View) pageViews.get(0);
        // get the follow page list view

        followList = (ListView) followView.findViewById(R.id.list);
        // Both lists start hidden behind their loading views; the login case in onMsg uses the
        // follow list's visibility to tell whether it has been loaded yet.
        followList.setVisibility(View.GONE);
        followAdapter = new RoomListAdapter(followList, MyLoveActivity.this);
        followList.setAdapter(followAdapter);
        followLoadingView = followView.findViewById(R.id.loading_view);
        followLoadingView.setVisibility(View.VISIBLE);
        followProgress = (AnimProgressBar) followLoadingView.findViewById(R.id.progress);
        followEmptyView = (ImageView) followView.findViewById(R.id.none_view);
        followEmptyView.setImageResource(R.drawable.kk_attention_focus_prompt);

        View manageView = (View) pageViews.get(1);

        manageList = (ListView) manageView.findViewById(R.id.list);
        manageList.setVisibility(View.GONE);
        manageAdapter = new RoomListAdapter(manageList, MyLoveActivity.this);
        manageList.setAdapter(manageAdapter);

        manageLoadingView = manageView.findViewById(R.id.loading_view);
        manageLoadingView.setVisibility(View.VISIBLE);
        manageProgress = (AnimProgressBar) manageLoadingView.findViewById(R.id.progress);;
        manageEmptyView = (ImageView) manageView.findViewById(R.id.none_view);
        manageEmptyView.setImageResource(R.drawable.kk_attention_manag_prompt);

        subscriptionId = EventBus.getInstance().register(this);

        // hanlde the message then start to launch every messge
        handler = new MessageHandler(this);

        // Set before any request or status so the first onResume sees the same user and does not
        // load twice, nor load for a visitor.
        currentUserId = AccountManager.getInstance().getAccountName().trim();

        // not logged in: show the status and stop here
        if (AccountManager.getInstance().getToken() == null) {
            // Status message 3 shows the text in arg1. Returning here means neither list is
            // requested for a visitor.
            Message m = handler.obtainMessage(3);
            m.arg1 = R.string.kk_login_not_yet;
            if (handler != null) {
                handler.sendMessage(m);
            }
            return;
        }
        if (AppUtils.getNetworkType(this) == 0) {
            Message m = handler.obtainMessage(3);
            m.arg1 = R.string.kk_error_no_network;
            if (handler != null) {
                handler.sendMessage(m);
            }
            return;
        }
        // Each loading state is queued before its request, so a reply that comes at once (a
        // refused connection) is shown after it, as in onResume.
        if (handler != null) {
            Message msg = handler.obtainMessage(1);
            msg.arg1 = R.string.kk_loading;
            // arg2 selects the page for the loading state: 1 is follow and 2 is manage, as in the
            // progress messages in onMsg.
            msg.arg2 = 1;
            handler.sendMessage(msg);
        }
        followAdapter.loadPage(1);

        loadManageList();
    }

    /** Shows the manage page's loading state, then asks for the first page of managed rooms. */
    private void loadManageList() {
        // The loading status is queued before the request is made, so a reply that arrives at once
        // is handled after it.
        if (handler != null) {
            Message msg = handler.obtainMessage(1);
            msg.arg1 = R.string.kk_loading;
            msg.arg2 = 2;
            handler.sendMessage(msg);
        }
        HttpTaskManager.getInstance().newManageRoomTask(AccountManager.getInstance().getUserId(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // current user changed
        String userId = AccountManager.getInstance().getAccountName().trim();
        // Both the follow list and the manage list are reloaded on an account switch.
        if (!userId.equals(currentUserId)) {

            // refer to onCreate
            currentUserId = userId;
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
            followAdapter.loadPage(1);

            // On an account switch the manage adapter is replaced with a fresh one, because its
            // rows and page counter belong to the old user. The follow adapter is only asked for
            // page 1 again.
            manageAdapter.destroy();
            manageAdapter = new RoomListAdapter(manageList, MyLoveActivity.this);
            manageList.setAdapter(manageAdapter);
            loadManageList();
        }

        Analytics.logEvent(Analytics.PAGE_ME, Analytics.ACTION_MY_FOLLOW);

    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();

    }

    /**
     * Pausing the adapters here, as well as setting the flag, stops them from doing work while the
     * activity is hidden.
     */
    public void onStop() {
        // Set here too, so list refreshes from onMsg stay off while stopped even if onPause was
        // skipped.
        paused = true;
        if (followAdapter != null) {
            followAdapter.pause();
        }
        if (manageAdapter != null) {
            manageAdapter.pause();
        }
        super.onStop();
    }

    public void onDestroy() {

        super.onDestroy();
        EventBus.getInstance().unregister(subscriptionId);
        subscriptionId = null;

        // Detaching the adapters before destroying them keeps the lists from asking destroyed
        // adapters for rows. The event bus is unregistered first, so onMsg cannot run on the
        // nulled fields.
        followList.setAdapter(null);
        followList = null;
        manageList.setAdapter(null);
        manageList = null;

        followLoadingView = null;
        followProgress = null;

        manageLoadingView = null;
        manageProgress = null;

        if (followAdapter != null) {
            followAdapter.destroy();
            followAdapter = null;
        }
        if (manageAdapter != null) {
            manageAdapter.destroy();
            manageAdapter = null;
        }
        // Drops any queued status messages so none of them is handled after the views are
        // released.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler = null;
        }
    }

    /**
     * dispatchMessage handles the message at once on the calling thread instead of queueing it. A
     * failed status therefore shows immediately, ahead of anything still queued. type is 1 for the
     * follow page and 2 for the manage page.
     */
    private void sendStatusMessage(int id, int type) {
        Message msg = handler.obtainMessage(3);
        msg.arg1 = id;
        msg.arg2 = type;
        handler.dispatchMessage(msg);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The closing transition slides this screen out to the right while the screen below stays
        // in place.
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

    @Override
    public void onMsg(Message2 msg) {
        switch (msg.what) {
            case 202: {
                // Only a successful 202 refreshes the list; any failure is ignored here.
                if (msg.result != 0) {
                    return;
                }
                if (followAdapter != null && !paused) {
                    followAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 10001013: {
                // A successful login loads both lists for the new account and records it as
                // currentUserId, so the next onResume does not load them a second time.
                if (msg.result == 0) {
                    // logged in: load the follow list if it isn't shown yet
                    if (followList.getVisibility() != View.VISIBLE) {
                        Message m = handler.obtainMessage(1);
                        m.arg1 = R.string.kk_loading;
                        m.arg2 = 1;
                        handler.sendMessage(m);

                        followList.setVisibility(View.GONE);
                        followAdapter.loadPage(1);

                        currentUserId = AccountManager.getInstance().getAccountName().trim();
                        loadManageList();
                    }
                } else {
                    // login failed
                    Message m = handler.obtainMessage(3);
                    m.arg1 = R.string.kk_login_not_yet;
                    if (handler != null) {
                        handler.sendMessage(m);
                    }
                }
                break;
            }
            case 10003003:
                // A success without a body is dropped; a failure (which has none) shows below.
                if (msg.result == 0 && msg.body == null) {
                    return;
                }
                if (msg.result == 0) {
                    // The page counter advances only when rooms arrived. An empty reply therefore
                    // leaves the next request on the same page and only shows the empty image.
                    ArrayList roomList = (ArrayList) msg.list;

                    if (roomList.size() == 0) {
                        followEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        followEmptyView.setVisibility(View.GONE);
                    }
                    if (roomList.size() > 0) {
                        followAdapter.setPage(followAdapter.getPage() + 1);
                        followAdapter.addRoomList(roomList);
                    }
                    // remove progress
                    Message m = handler.obtainMessage(2);
                    m.what = 2;
                    m.arg2 = 1;
                    // Message 2 with arg2 1 removes the follow page's progress, and
                    // dispatchMessage does it synchronously before the list is emptied below.
                    handler.dispatchMessage(m);

                    // The list carried by the event is emptied once it has been handed to the
                    // adapter.
                    roomList.clear();

                } else {
                    int errId = ApiHelper.getErrorMessageRes(msg.result);
                    // When rows are already shown, addRoomList(null) is called and the error is
                    // only toasted, so the visible rows stay. A failure on an empty list replaces
                    // the page with the failed status instead.
                    if (followAdapter.hasData()) {
                        followAdapter.addRoomList(null);
                        AppUtils.showToastMessage(this, getString(errId));
                    } else {
                        sendStatusMessage(R.string.kk_load_failed, 1);
                    }
                }
                break;

            case 10003012:
                if (msg.result == 0) {
                    ArrayList roomList = (ArrayList) msg.list;
                    if (roomList.size() == 0) {
                        manageEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        manageEmptyView.setVisibility(View.GONE);
                    }
                    // Unlike the follow case, the manage page counter advances on every successful
                    // reply, even an empty one.
                    manageAdapter.setPage(manageAdapter.getPage() + 1);
                    manageAdapter.addRoomList(roomList);

                    // remove progress
                    Message m = handler.obtainMessage(2);
                    m.what = 2;
                    m.arg2 = 2;
                    handler.dispatchMessage(m);
                    roomList.clear();
                } else {
                    // As with the follow list, existing rows keep the error down to a toast, while
                    // a failure on an empty list shows the failed status on page 2.
                    if (manageAdapter.hasData()) {
                        int errId = ApiHelper.getErrorMessageRes(msg.result);
                        manageAdapter.addRoomList(null);
                        AppUtils.showToastMessage(this, getString(errId));
                    } else {
                        sendStatusMessage(R.string.kk_load_failed, 2);
                    }
                }
                break;

        }
    }
}
