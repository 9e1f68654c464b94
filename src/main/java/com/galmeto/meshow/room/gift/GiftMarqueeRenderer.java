package com.galmeto.meshow.room.gift;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the gift-win strip: it scrolls like MarqueeRenderer, but the strip itself is clear
 * and the items' transparent pixels blend with what lies beneath.
 */
final class GiftMarqueeRenderer extends MarqueeRenderer {

    GiftMarqueeRenderer(MarqueeView view) {
        super(view.getContext());
        clearAlpha = 0f;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_BLEND);
        // texImage2D uploads premultiplied colours.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
}
