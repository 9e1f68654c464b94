package com.galmeto.meshow.room.gift;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Main-thread state of a MarqueeView. What 0: a marquee started. What 1: the queue ran out, the
 * strip is hidden. What 2: a new item is to be shown, the strip becomes visible.
 */
final class MarqueeHandler extends Handler {
    private MarqueeView view;

    MarqueeHandler(MarqueeView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                view.running = true;
                break;
            case 1:
                view.running = false;
                view.setVisibility(View.GONE);
                break;
            case 2:
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
