/*
 * Shows one user's fans or follows as a title with a count and a list of nicknames, built in code
 * with no layout file. onCreate reads the extras, builds the views, registers with the EventBus
 * and queues one page-1 request through the TaskBuffer; onMsg fills the adapter from the reply
 * whose type matches functionTag. onDestroy unregisters and flushes the buffer, so the
 * registration and the queued task last only as long as the screen.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.RankUser;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtils;

import java.util.List;

/**
 * A user's fans (functionTag 10003004) or follows (10003003) with the count the caller passed,
 * then the first page of them by nickname.
 * Extras: functionTag, userid, count.
 */
public class FansOrFollows extends Activity implements MessageListener {

    /**
     * Both the message type this screen waits for and the switch for title and request: 10003003
     * means follows, any other value means fans.
     */
    int functionTag;
    int userId;
    int count;

    private ArrayAdapter<String> adapter;
    private String listenerId;
    private TaskBuffer tasks = new TaskBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no functionTag extra the default 10003004 makes the screen show fans.
        functionTag = getIntent().getIntExtra("functionTag", 10003004);
        userId = getIntent().getIntExtra("userid", -1);
        count = getIntent().getIntExtra("count", 0);
        // -1 is the default for a missing extra; with no user there is nothing to ask for, so the
        // screen closes before building views.
        if (userId == -1) {
            finish();
            return;
        }
        // 12 dp in pixels, e.g. density 2.0 gives 24 px on each side.
        int pad = (int) (12 * AppConfig.density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        int label = functionTag == 10003003 ? R.string.kk_attention : R.string.kk_room_rank_fans;
        // The label is parsed as HTML, so markup in the string resource shows as styling; the
        // count follows after a space.
        title.setText(Html.fromHtml(getString(label) + " " + count));
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);
        // Registered before the request is queued, so its reply has a listener to reach.
        listenerId = EventBus.getInstance().register(this);
        HttpTaskManager manager = HttpTaskManager.getInstance();
        // Only page 1 is requested; no further pages are asked for.
        HttpTask task = functionTag == 10003003 ? manager.newFollowStateTask(userId, 1, true) : manager.newRoomTask(userId, 1);
        tasks.enqueue(task);
    }

    @Override
    public void onMsg(Message2 msg) {
        if (msg.type != functionTag)
            return;
        // A nonzero code or a missing list shows the error text for that code and leaves the rows
        // as they are.
        if (msg.code != 0 || msg.list == null) {
            MeshowUtils.showShortToast(this, getString(ApiHelper.getErrorMessageRes(msg.code)));
            return;
        }
        // Each entry is cast to RankUser and its nickname appended after any rows already shown.
        for (Object o : (List) msg.list) {
            adapter.add(((RankUser) o).getNickname());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(listenerId);
        tasks.flush();
    }
}
