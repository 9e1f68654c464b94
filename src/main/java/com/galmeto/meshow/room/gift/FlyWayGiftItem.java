/*
 * Turns one gift announcement into a scrolling marquee entry. The constructor lays out a time
 * stamp, an optional icon, the sender and target names, the gift name, the count, the message, the
 * extra text and a cached thumbnail, left to right, on one off-screen bitmap. Later, draw uploads
 * that bitmap as a GL texture on a quad. The bitmap, buffers and texture id are shared between the
 * GL thread and a ThumbDownloader thread, so draw, release, getWidth and the downloader's rebuild
 * all work under lock. A missing thumbnail is fetched in the background, and the bitmap is redrawn
 * once it arrives.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES10;
import android.text.TextUtils;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class FlyWayGiftItem extends MarqueeItem {

    /**
     * Text colors alternate between these two: the time, target name, count and message use
     * dimColor, and the nickname, gift name and extra use highlightColor.
     */
    private final static int highlightColor = Color.parseColor("#D61751");
    private final static int dimColor = Color.parseColor("#B0B0B0");


    /** 送礼者ID */
    private long senderId;

    /**
     * Selects the icon drawn after the time; only the two values handled in prepareBitmap give an
     * icon, and any other value draws none.
     */
    private int vipType;

    /** 昵称 */
    private String nickname;

    /** 礼物名 */
    private String giftName;

    /** 数量 */
    private int count;

    /** 对象的名字 */
    private String targetName;

    /** 赠送词 */
    private String message;

    /** 备注 */
    private String extra;

    /** 缩略图 */
    private String thumbUrl;

    /** 缩略图 */
    Bitmap thumb;

    /**
     * The composited line image that reloadTexture uploads; it is package-visible so
     * ThumbDownloader can recycle and rebuild it, and release nulls it.
     */
    Bitmap bitmap;

    /** 宽 */
    private float width;

    /**
     * Bitmap size from nextPowerOfTwo of the content width and the strip height; the painted
     * content spans only the first width pixels, which reloadTexture maps with fractional texture
     * coordinates.
     */
    private int wrapWidth;

    private int wrapHeight;

    FloatBuffer vertexBuffer;

    FloatBuffer texCoordBuffer;

    ShortBuffer indexBuffer;

    /**
     * GL texture name, where 0 means none; a zero id makes the next draw build buffers and
     * texture, and ThumbDownloader zeroes it to force that rebuild.
     */
    int textureId;

    /**
     * Cleared by disLogin so that the next draw deletes and recreates the texture.
     */
    private boolean textureValid;

    /**
     * Set when reloadTexture throws and never reset, after which draw returns without drawing this
     * item.
     */
    private boolean loadFailed;

    /**
     * Guards the bitmap, buffers and texture state that the GL thread and ThumbDownloader both
     * touch.
     */
    Object lock = new Object();

    public FlyWayGiftItem(Context context, long senderId, int vipType, String nickname, String targetName, String giftName, int count,
                          String message, String extra, String thumbUrl) {
        super(context, false);
        this.senderId = senderId;
        this.vipType = vipType;
        this.nickname = nickname;
        this.targetName = targetName;
        this.giftName = giftName;
        this.count = count;
        this.message = message;
        this.extra = extra;
        this.thumbUrl = thumbUrl;

        // The bitmap is built during construction, before the item is queued, and a missing
        // thumbnail starts its download from here.
        prepareBitmap();
    }

    /**
     * Measures every part first, because the bitmap size depends on the total width, then draws
     * the parts in the same order at increasing x.
     */
    final void prepareBitmap() {
        String msg = "prepareSrc";
        String tag = FlyWayGiftItem.class.getSimpleName();

        float timeWidth = 0f, vipWidth = 0f, nicknameWidth = 0f, targetNameWidth = 0f, giftNameWidth = 0f, countWidth = 0f, messageWidth = 0f, extraWidth = 0f, thumbWidth = 0f;

        String timeStr = null;
        // The time prefix is drawn only for a positive senderId; time comes from MarqueeItem.
        if (senderId > 0) {
            timeStr = formatTime(time) + " ";
            timeWidth = paint.measureText(timeStr);
        }

        Bitmap vipIcon = null;
        if (vipType > 0) {
            // Running out of memory while fetching the icon is swallowed, leaving vipIcon null, so
            // the icon takes no width and is not drawn.
            try {
                switch (vipType) {
                    case 100001:
                        vipIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_senior_vip_icon)).getBitmap();
                        break;
                    case 100002:
                        vipIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_common_vip_icon)).getBitmap();
                        break;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (vipIcon != null) {
                vipWidth = vipIcon.getWidth();
            }
        }

        // A null text keeps zero width, and an empty string measures to zero; the drawing checks
        // below skip both.
        if (nickname != null) {
            nicknameWidth = paint.measureText(nickname);
        }

        if (targetName != null) {
            targetNameWidth = paint.measureText(targetName);
        }

        if (giftName != null) {
            giftNameWidth = paint.measureText(giftName);
        }

        // A count of zero or less is left out entirely.
        if (count > 0) {
            countWidth = paint.measureText(count + "");
        }

        if (message != null) {
            messageWidth = paint.measureText(message);
        }

        if (extra != null) {
            extraWidth = paint.measureText(extra);
        }

        // Thumbnails are cached under AppConfig.cachePath, with the decimal hashCode of the URL as
        // the file name. If the file is absent, a download thread starts and this bitmap is laid
        // out without a thumbnail. ThumbDownloader calls prepareBitmap again once the file exists,
        // and this branch then decodes it from the cache.
        if (!TextUtils.isEmpty(thumbUrl)) {
            File file = new File(new File(AppConfig.cachePath), thumbUrl.hashCode() + "");
            if (!file.exists()) {
                new Thread(new ThumbDownloader(this, thumbUrl, file.getAbsolutePath())).start();
            } else {
                try {
                    thumb = scaleBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                if (thumb != null) {
                    thumbWidth = thumb.getWidth();
                }
            }
        }

        // Total strip width in pixels, e.g. parts of 120, 40 and 200 give 360. This one value sets
        // the texture size, the quad width and the renderer's end offset.
        width = timeWidth + vipWidth + nicknameWidth + targetNameWidth + giftNameWidth + countWidth + messageWidth
                + extraWidth + thumbWidth;

        wrapWidth = nextPowerOfTwo((int) width);
        wrapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);

        msg = "init wrapBitmap = " + wrapWidth + " x " + wrapHeight;
        tag = FlyWayGiftItem.class.getSimpleName();

        // A new ARGB bitmap is allocated on each call. ThumbDownloader recycles the previous one
        // first, and reloadTexture calls only when the bitmap is null or recycled.
        Bitmap wrapBitmap = Bitmap.createBitmap(wrapWidth, wrapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wrapBitmap);
        // Fills the whole bitmap, including the padding beyond width, with semi-transparent black.
        canvas.drawColor(Color.parseColor("#80000000"));

        // draw text
        float left = 0f;
        // The text baseline sits 20 dp below the top, e.g. 40 px at density 2, inside a 29 dp
        // strip.
        int baseline = (int) (20f * AppConfig.density);

        // left advances by each part's measured width, so the parts follow each other without gaps
        // and a skipped part takes no space.
        if (timeWidth > 0) {
            paint.setColor(dimColor);
            canvas.drawText(timeStr, left, baseline, paint);
            left += timeWidth;
        }

        if (vipWidth > 0) {
            // Bitmaps take their vertical position from getBitmapTop instead of the text baseline.
            canvas.drawBitmap(vipIcon, left, getBitmapTop(vipIcon), paint);
            left += vipWidth;
        }

        if (nicknameWidth > 0) {
            paint.setColor(highlightColor);
            canvas.drawText(nickname, left, baseline, paint);
            left += nicknameWidth;
        }

        if (targetNameWidth > 0) {
            paint.setColor(dimColor);
            canvas.drawText(targetName, left, baseline, paint);
            left += targetNameWidth;
        }

        if (giftNameWidth > 0) {
            paint.setColor(highlightColor);
            canvas.drawText(giftName, left, baseline, paint);
            left += giftNameWidth;
        }

        if (countWidth > 0) {
            paint.setColor(dimColor);
            canvas.drawText(count + "", left, baseline, paint);
            left += countWidth;
        }

        if (messageWidth > 0) {
            paint.setColor(dimColor);
            canvas.drawText(message, left, baseline, paint);
            left += messageWidth;
        }

        if (extraWidth > 0) {
            paint.setColor(highlightColor);
            canvas.drawText(extra, left, baseline, paint);
            left += extraWidth;
        }

        // The thumbnail comes last; its width was already added to width when it was decoded
        // above.
        if (thumb != null) {
            float top = getBitmapTop(thumb);
            canvas.drawBitmap(thumb, left, top, paint);
        }

        // Assigned only after drawing finishes, so the field gets a fully drawn bitmap.
        bitmap = wrapBitmap;
    }

    /**
     * 在MarqueeRenderer中onDrawFrame中回调
     */
    @Override
    protected final void draw(GL10 gl) {
        // Holding lock keeps ThumbDownloader from swapping the bitmap or zeroing textureId in the
        // middle of this frame.
        synchronized (lock) {
            if (loadFailed)
                return;
            // After disLogin marks the texture stale on a surface change or pause, the old name is
            // deleted here on the GL thread and the id is zeroed, so the block below rebuilds it.
            if (!textureValid && textureId > 0) {
                int[] textures = new int[1];
                textures[0] = textureId;
                gl.glDeleteTextures(1, textures, 0);
                textureId = 0;
            }

            // A zero id covers first use, a stale texture, a release and a thumbnail redraw.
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

            // Six unsigned-short indices from createIndexBuffer are drawn as a triangle strip over
            // the quad from createVertexBuffer. Client states and texturing are switched off
            // afterwards for whatever draws next.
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
        // Runs only when there is no texture; a bitmap nulled by release or recycled elsewhere is
        // redrawn first.
        if (textureId == 0) {
            if (bitmap == null || bitmap.isRecycled()) {
                prepareBitmap();
            }
            try {
                vertexBuffer = createVertexBuffer(width, MarqueeView.marqueeHeight, vertexFlag);
                indexBuffer = createIndexBuffer();
                // Texture coordinates cover only the painted part of the padded bitmap. For
                // example, width 360 in a 512-wide bitmap gives texRight ≈ 0.70, and height 58 in
                // 64 gives texBottom ≈ 0.91. The four pairs are, in order, (0,texBottom),
                // (texRight,texBottom), (0,0) and (texRight,0).
                float texRight = width / wrapWidth;
                float texBottom = MarqueeView.marqueeHeight / wrapHeight;
                texCoordBuffer = createFloatBuffer(new float[]{0f, texBottom, texRight, texBottom, 0f, 0f, texRight, 0f});
                textureId = loadTexture(bitmap);
                textureValid = true;
            } catch (Exception e) {
                textureValid = false;
                loadFailed = true;
            }
        }
    }

    /**
     * 在ThumbDownloader线程中回调
     */
    @Override
    protected final float getWidth() {
        synchronized (lock) {
            return width;
        }
    }

    @Override
    public final String toString() {
        // The fields are joined with no separator, followed by a comma and the time.
        return nickname + targetName + giftName + count + message + extra + "," + time;
    }

    @Override
    public final boolean equals(Object object) {
        // time is not compared, so two otherwise identical announcements sent at different times
        // are equal.
        if (object != null && object instanceof FlyWayGiftItem) {
            final FlyWayGiftItem model = (FlyWayGiftItem) object;
            // Every string field on the other item must be equal, with null matching only null.
            if (model.senderId == senderId && model.vipType == vipType &&
                    TextUtils.equals(model.nickname, nickname) && TextUtils.equals(model.targetName, targetName) &&
                    TextUtils.equals(model.giftName, giftName) && model.count == count &&
                    TextUtils.equals(model.message, message) && TextUtils.equals(model.extra, extra) &&
                    TextUtils.equals(model.thumbUrl, thumbUrl)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final void release() {
        synchronized (lock) {
            // Both bitmaps are recycled and dropped; thumb comes back only when prepareBitmap runs
            // again and finds the cached file.
            if (thumb != null && !thumb.isRecycled()) {
                thumb.recycle();
            }
            thumb = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;

            // clear resets only position and limit; reloadTexture replaces these buffers on the
            // next rebuild.
            if (vertexBuffer != null)
                vertexBuffer.clear();
            if (texCoordBuffer != null)
                texCoordBuffer.clear();
            if (indexBuffer != null)
                indexBuffer.clear();

            // release runs on the GL thread, so the texture is deleted here. A zero textureId
            // makes the next draw rebuild the buffers and the texture.
            if (textureId > 0) {
                GLES10.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = 0;
        }
    }

    @Override
    protected final void disLogin() {
        // Only flags the texture as stale, outside lock; the GL deletion happens in the next draw.
        textureValid = false;
    }
}
