package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.http.HttpTaskManager;

/**
 * Message 1, sent 3000 ms after the SMS went out and again after each unmatched try: asks the
 * server (request 40000009) whether the SMS sent at sendTime has registered an account.
 */
final class QuickRegisterHandler extends Handler {

    private QuickRegisterActivity activity;

    QuickRegisterHandler(QuickRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1 && !activity.isFinishing()) {
            HttpTaskManager.getInstance().newQuickRegisterTask(activity.sendTime);
        }
    }
}
