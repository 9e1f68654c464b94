package com.galmeto.meshow.room.gift;

/**
 * Told by an item whose line grew after it was queued (a thumbnail arrived), so the scroll end
 * can be moved. width is the added width.
 */
interface MarqueeCallback {
    void updateEndX(MarqueeItem item, float width);
}
