/*
 * Lists one user's cars as plain text lines under a title, with a status line that first reads
 * loading. onCreate registers with the EventBus and queues one garage request through the
 * TaskBuffer; onMsg accepts only that request's reply, and onDestroy unregisters and flushes.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

/**
 * A user's garage: the cars of extra userId (10005013), one name a line. A negative or missing id
 * finishes.
 */
public class UserCars extends Activity implements MessageListener {

    int userId;
    private LinearLayout root;
    private TextView info;
    private String session;
    private TaskBuffer requestHelper = new TaskBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key here is "userId", with a capital I.
        userId = getIntent().getIntExtra("userId", -1);
        // Any negative id, including the -1 default, closes the screen before views or
        // registration, which leaves session null; onDestroy checks for that.
        if (userId < 0) {
            finish();
            return;
        }
        int pad = (int) (12 * AppConfig.density);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(R.string.kk_my_cars);
        root.addView(title);
        info = new TextView(this);
        info.setText(R.string.kk_loading);
        root.addView(info);
        setContentView(root);
        session = EventBus.getInstance().register(this);
        // Slot -1: the room's parking popup, which asks the same for a slot, ignores this answer.
        HttpTask task = HttpTaskManager.getInstance().newUpdateLuckTask(userId, -1);
        if (task != null) {
            requestHelper.enqueue(task);
        }
    }

    @Override
    public final void onMsg(Message2 msg) {
        // Only type 10005013 with arg -1 answers this screen; a reply for a real slot, e.g. arg 3,
        // belongs to the parking popup and is ignored.
        if (msg.type != 10005013 || msg.arg != -1) {
            return;
        }
        // On failure the status line shows the error text for rc and no car lines are added.
        if (msg.rc != 0) {
            info.setText(ApiHelper.getErrorMessageRes(msg.rc));
            return;
        }
        ArrayList cars = (ArrayList) msg.data;
        // The status text becomes the no-car message but stays visible only for an empty list;
        // with two cars it is hidden and two name lines follow the title.
        info.setText(R.string.kk_no_car);
        info.setVisibility(cars.isEmpty() ? View.VISIBLE : View.GONE);
        for (Object car : cars) {
            TextView line = new TextView(this);
            line.setText(((Car) car).name);
            root.addView(line);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null) {
            EventBus.getInstance().unregister(session);
        }
        requestHelper.flush();
    }
}
