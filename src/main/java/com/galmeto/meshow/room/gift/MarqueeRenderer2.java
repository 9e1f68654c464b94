package com.galmeto.meshow.room.gift;

import android.opengl.GLSurfaceView;

/**
 * The renderer side of a MarqueeView: its queue of items and the listener of its start and end.
 */
interface MarqueeRenderer2 extends GLSurfaceView.Renderer {
    void addItem(MarqueeItem item);

    void clear();

    /** Marks the current item's texture stale, after the GL context may have been lost. */
    void refresh();

    void setListener(MarqueeListener listener);
}
