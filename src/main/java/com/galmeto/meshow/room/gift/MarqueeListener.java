package com.galmeto.meshow.room.gift;

/**
 * Told on the GL thread when a marquee starts playing from idle and when its queue runs out; it
 * passes both to the view's handler on the main thread.
 */
final class MarqueeListener {
    private MarqueeView view;

    MarqueeListener(MarqueeView view) {
        this.view = view;
    }

    final void onMarqueeStart() {
        view.handler.sendEmptyMessage(0);
    }

    final void onMarqueeComplete() {
        view.handler.sendEmptyMessage(1);
    }
}
