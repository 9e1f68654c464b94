package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.galmeto.meshow.AppConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * One entry of a marquee strip: a line drawn into a bitmap and shown as a textured quad by a
 * MarqueeRenderer on the GL thread. The queue plays higher priorities first and, within one
 * priority, the older entry first. Priority 0 and 1 play one pass; 2 to 4 that many passes.
 */
public abstract class MarqueeItem implements Comparable {

    protected Context context;

    /** Text paint shared by the measuring and drawing of one item. */
    protected Paint paint;

    /** Creation time in milliseconds; a newer item may replace a repeating one. */
    protected long time;

    /**
     * True when the item draws no strip background of its own (its bitmap stays transparent
     * around the text). The quad is shaped the same either way.
     */
    protected boolean vertexFlag;

    /** Told when the item's width changes after it was queued. */
    MarqueeCallback listener;

    private int priority = 1;

    protected MarqueeItem(Context context, boolean transparent) {
        this.context = context;
        this.vertexFlag = transparent;
        this.time = System.currentTimeMillis();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(15f * AppConfig.density);
    }

    protected abstract void draw(GL10 gl);

    /** Width of the drawn line in pixels. */
    protected abstract float getWidth();

    /** Frees the bitmap and buffers; a later draw rebuilds them. */
    protected abstract void release();

    /** Marks the texture stale (the GL context was lost); the next draw reloads it. */
    protected abstract void disLogin();

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final long getTime() {
        return time;
    }

    public final void setListener(MarqueeCallback listener) {
        this.listener = listener;
    }

    @Override
    public int compareTo(Object o) {
        MarqueeItem other = (MarqueeItem) o;
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return time < other.time ? -1 : (time == other.time ? 0 : 1);
    }

    /** Clock time "HH:mm" of a time in milliseconds. */
    protected static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Top that centres a bitmap vertically in the strip. */
    protected static float getBitmapTop(Bitmap bitmap) {
        return (MarqueeView.marqueeHeight - bitmap.getHeight()) / 2f;
    }

    /** The smallest power of two not below value (textures need such sizes); 1 for value <= 1. */
    protected static int nextPowerOfTwo(int value) {
        int result = 1;
        while (result < value) {
            result <<= 1;
        }
        return result;
    }

    /**
     * Scales a thumbnail to four fifths of the strip height, keeping its shape. The source is
     * recycled when a scaled copy is made. Null stays null.
     */
    static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int height = (int) (MarqueeView.marqueeHeight * 0.8f);
        if (height <= 0 || bitmap.getHeight() <= 0 || bitmap.getHeight() == height) {
            return bitmap;
        }
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Quad corners in pixels, in the order bottom-left, bottom-right, top-left, top-right: x from 0
     * (the scroll offset moves it) to width, y centred on the strip. flag is the item's vertexFlag.
     */
    protected static FloatBuffer createVertexBuffer(float width, float height, boolean flag) {
        float half = height / 2f;
        return createFloatBuffer(new float[]{0f, -half, width, -half, 0f, half, width, half});
    }

    /** Indices of the quad as a 6-index triangle strip. */
    protected static ShortBuffer createIndexBuffer() {
        short[] indices = {0, 1, 2, 1, 2, 3};
        ShortBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(indices);
        buffer.position(0);
        return buffer;
    }

    protected static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * Uploads the bitmap as a new texture in the current GL context (call on the GL thread) and
     * returns its id. Throws when there is no bitmap, so the caller marks the load failed.
     */
    protected static int loadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalStateException("no bitmap for the texture");
        }
        int[] textures = new int[1];
        GLES10.glGenTextures(1, textures, 0);
        GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        if (textures[0] == 0) {
            throw new IllegalStateException("texture not created");
        }
        return textures[0];
    }
}
