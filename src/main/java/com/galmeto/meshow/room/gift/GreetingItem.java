/*
 * Renders a congratulation line as a marquee entry. Two localized strings wrap the user name and
 * the gift name, the four parts are laid out left to right on one off-screen bitmap, and draw
 * uploads that bitmap as a GL texture on a quad. The draw and release methods share the bitmap,
 * buffers and texture id under lock. The texture is rebuilt lazily whenever textureId is 0: on
 * first use, after release, or after disLogin flags it stale.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES10;
import android.util.Log;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GreetingItem extends MarqueeItem {
    private final String tag = GreetingItem.class.getSimpleName();
    /**
     * 兴奋色
     */
    private final static int highlightColor = Color.parseColor("#D61751");
    /**
     * 灰色
     */
    private final static int dimColor = Color.parseColor("#B0B0B0");

    /**
     * 用户名
     */
    private String userName = "";
    /**
     * 礼物名称
     */
    private String giftName = "";

    /**
     * The composited line image uploaded by reloadTexture; release recycles and nulls it, and the
     * next reload redraws it.
     */
    private Bitmap bitmap;
    private float width;
    /**
     * Bitmap size from nextPowerOfTwo; width alone measures the drawn part and is used for the
     * quad and the renderer's end offset.
     */
    private int wrapWidth;
    private int wrapHeight;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    /**
     * 0 means no texture yet, which sends the next draw through reloadTexture.
     */
    private int textureId;
    private boolean textureValid;
    /**
     * Set when reloadTexture throws and never reset, so the item stops drawing for good.
     */
    private boolean loadFailed;

    private Object lock = new Object();

    /**
     * Either argument may be null; a null replaces the empty default, and that part is then left
     * out.
     */
    public GreetingItem(Context context, String userName, String giftName) {
        super(context, false);
        this.userName = userName;
        this.giftName = giftName;
        prepareBitmap();
    }

    private void prepareBitmap() {
        String msg = "prepareSrc";
        String tag = this.tag;

        float msgstartWidth = 0f;
        float usernameWidth = 0f;
        float msgWidth = 0f;
        float msgendWidth = 0f;

        // Both resource strings are always measured and drawn; only the two arguments can be
        // missing.
        String msgstart = context.getResources().getString(R.string.kk_congratulations);
        msgstartWidth = paint.measureText(msgstart);

        if (userName != null) {
            usernameWidth = paint.measureText(userName);
        }

        String msgend = context.getResources().getString(R.string.kk_news_luckystar_getgift);
        msgendWidth = paint.measureText(msgend);

        if (giftName != null) {
            msgWidth = paint.measureText(giftName);
        }

        // Total width in pixels, e.g. 150 + 80 + 120 + 60 = 410 for the four parts.
        width = msgstartWidth + usernameWidth + msgendWidth + msgWidth;

        wrapWidth = nextPowerOfTwo((int) width);
        wrapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);

        msg = "init wrapBitmap = " + wrapWidth + " x " + wrapHeight;
        tag = this.tag;

        // The whole padded bitmap gets the semi-transparent black background, not only the text
        // area.
        Bitmap wrapBitmap = Bitmap.createBitmap(wrapWidth, wrapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wrapBitmap);
        canvas.drawColor(Color.parseColor("#80000000"));

        // draw text
        float left = 0f;
        // The baseline sits 20 dp below the top, e.g. 60 px at density 3.
        int baseline = (int) (20f * AppConfig.density);

        // Each part starts where the previous one ended; a zero-width part, such as a null or
        // empty name, is skipped and takes no space.
        if (msgstartWidth > 0) {
            paint.setColor(dimColor);
            canvas.drawText(msgstart, left, baseline, paint);
            left += msgstartWidth;
        }
        if (usernameWidth > 0) {
            paint.setColor(highlightColor);
            canvas.drawText(userName, left, baseline, paint);
            left += usernameWidth;
        }
        if (msgendWidth > 0) {
            paint.setColor(dimColor);
            canvas.drawText(msgend, left, baseline, paint);
            left += msgendWidth;
        }
        // As the last part, the gift name does not advance left.
        if (msgWidth > 0) {
            paint.setColor(highlightColor);
            canvas.drawText(giftName, left, baseline, paint);
        }

        bitmap = wrapBitmap;
    }

    /**
     * 在MarqueeRenderer中onDrawFrame中回调
     */
    @Override
    protected final void draw(GL10 gl) {
        // Holding lock keeps release from clearing the bitmap, buffers or texture while this frame
        // uses them.
        synchronized (lock) {
            if (loadFailed)
                return;

            // A texture marked stale by disLogin is deleted here on the GL thread and rebuilt
            // below.
            if (!textureValid && textureId > 0) {
                int[] textures = new int[1];
                textures[0] = textureId;
                gl.glDeleteTextures(1, textures, 0);
                textureId = 0;
            }

            if (textureId == 0) {
                reloadTexture(gl);
                if (loadFailed)
                    return;
            }

            gl.glEnable(GL10.GL_TEXTURE_2D); // 启用纹理映射
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId); // 为下面的纹理函数指定当前纹理

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

            // Six indices are drawn as a triangle strip over the quad, and client states and
            // texturing are switched off afterwards.
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glDisable(GL10.GL_TEXTURE_2D); // 禁用纹理映射
        }
    }

    /**
     * 重新生成顶点、纹理坐标和纹理
     */
    private void reloadTexture(GL10 gl) {
        String msg = "reLoadTexture";
        String tag = this.tag;
        // A released or recycled bitmap is redrawn first, so a released item can still be drawn
        // again.
        if (textureId == 0) {
            if (bitmap == null || bitmap.isRecycled()) {
                prepareBitmap();
            }
            try {
                vertexBuffer = createVertexBuffer(width, MarqueeView.marqueeHeight, vertexFlag);
                indexBuffer = createIndexBuffer();
                // E.g. width 410 in a 512-wide bitmap gives texRight ≈ 0.80, so only the painted
                // region is sampled.
                float texRight = width / wrapWidth;
                float texBottom = MarqueeView.marqueeHeight / wrapHeight;
                texCoordBuffer = createFloatBuffer(new float[]{0f, texBottom, texRight, texBottom, 0f, 0f, texRight, 0f});
                textureId = loadTexture(bitmap);
                textureValid = true;
            } catch (Exception e) {
                // The failure is logged, and loadFailed keeps draw from retrying.
                Log.e(tag, msg, e);
                textureValid = false;
                loadFailed = true;
            }
        }
    }

    @Override
    protected final void disLogin() {
        // Called outside lock; it only flags the texture so that the next draw deletes and
        // rebuilds it.
        textureValid = false;
    }

    @Override
    protected final float getWidth() {
        synchronized (lock) {
            return width;
        }
    }

    @Override
    protected final void release() {
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;

            if (vertexBuffer != null)
                vertexBuffer.clear();
            if (texCoordBuffer != null)
                texCoordBuffer.clear();
            if (indexBuffer != null)
                indexBuffer.clear();

            // The zero id afterwards sends the next draw through reloadTexture, which also redraws
            // the bitmap.
            if (textureId > 0) {
                GLES10.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = 0;
        }
    }

    @Override
    public String toString() {
        return userName + "," + giftName + "," + time;
    }

    @Override
    public boolean equals(Object object) {
        // Returns false for every argument, the same instance included.
        return false;
    }
}
