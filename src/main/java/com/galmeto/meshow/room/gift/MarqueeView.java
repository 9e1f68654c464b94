/*
 * Hosts the marquee strip as a translucent GL surface drawn above other views, and forwards queue
 * operations to the renderer chosen by setMarqueeType. The running flag is set when items are
 * queued; clear and release reset it, and reset leaves it as it is. addItem, release and reset
 * each manage different handler message codes.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.galmeto.meshow.AppConfig;

public class MarqueeView extends GLSurfaceView {

    /**
     * Strip height in pixels, fixed when the class loads, e.g. 87 px at density 3; items size
     * their bitmaps and texture coordinates from it.
     */
    public final static float marqueeHeight = 29f * AppConfig.density;
    Handler handler = new MarqueeHandler(this);
    boolean running;
    private Context context;
    private MarqueeRenderer2 renderer;

    public MarqueeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // 8 bits per RGBA channel, a 16-bit depth buffer and no stencil, with a matching RGBA
        // surface format, so the renderer's alpha shows through.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setZOrderOnTop(true);
    }

    /**
     * GLSurfaceView accepts setRenderer only once, so this is meant to be called once per view;
     * types other than 1 and 2 leave renderer unchanged.
     */
    public void setMarqueeType(int type) {
        switch (type) {
            case 1:
                renderer = new MarqueeRenderer(context);
                break;
            case 2:
                renderer = new GiftMarqueeRenderer(this);
                break;
        }

        renderer.setListener(new MarqueeListener(this));
        setRenderer(renderer);
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public final void addItem(MarqueeItem item, boolean clear) {
        if (item == null)
            return;

        if (clear) {
            // Pending what=1 messages are dropped and a what=2 message is posted before the new
            // item is queued.
            handler.removeMessages(1);
            handler.sendEmptyMessage(2);
        }

        if (renderer != null) {
            renderer.addItem(item);
        }
        // Queued items count as running until the queue runs out (MarqueeHandler 1), so a strip
        // hidden before they could start comes back for them.
        running = true;
    }

    public final void clear() {
        if (renderer != null) {
            renderer.clear();
        }
        running = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.refresh();
        }
    }

    public void setZOrder(boolean isOnTop) {
        setZOrderOnTop(isOnTop);
    }

    /**
     * Clears the queue and pending messages when the room closes; the view stays usable.
     */
    public final void release() {
        handler.removeCallbacksAndMessages(null);
        if (renderer != null) {
            renderer.clear();
        }
        running = false;
    }

    /**
     * Unlike release, this removes only what=0 messages and leaves running untouched.
     */
    public final void reset() {
        if (handler != null) {
            handler.removeMessages(0);
        }

        if (renderer != null) {
            renderer.clear();
        }
    }
}
