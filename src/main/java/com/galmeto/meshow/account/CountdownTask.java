package com.galmeto.meshow.account;

import android.os.Handler;

import java.util.TimerTask;

/**
 * One tick a second on the timer thread: counts countdownSeconds down and hands the value to the
 * screen's handler, which updates the get-code button on the main thread. The task stops at zero.
 */
final class CountdownTask extends TimerTask {

    private PhoneRegisterVerify activity;

    CountdownTask(PhoneRegisterVerify activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int left = activity.countdownSeconds;
        if (left > 0) {
            activity.countdownSeconds = left - 1;
        }
        // onDestroy drops the handler; ticks after that have nowhere to go.
        Handler handler = activity.messageHandler;
        if (handler != null) {
            handler.obtainMessage(VerifyHandler.MSG_COUNTDOWN, left, 0).sendToTarget();
        }
        if (left <= 0) {
            cancel();
        }
    }
}
