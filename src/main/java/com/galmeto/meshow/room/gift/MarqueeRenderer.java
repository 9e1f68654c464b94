/*
 * Scrolls queued marquee items across a GL surface one at a time. addItem sorts the queue, and
 * each onDrawFrame shifts the current item left by a fixed step and draws it. Its priority then
 * decides whether to take the next item, replay the current one, or finish. Offsets count in
 * half-screen widths: an item enters at 1, and endX comes from its pixel width. The queue, current
 * item and scroll state are guarded by lock for callers on other threads, and the listener hears
 * when playback starts and completes.
 */
package com.galmeto.meshow.room.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.galmeto.meshow.AppConfig;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MarqueeRenderer implements GLSurfaceView.Renderer, MarqueeRenderer2, MarqueeCallback {

    // 屏幕宽度
    private static int screenWidth = AppConfig.screenWidth;
    // 移动位置
    private float offsetX = 1f;
    // 结束位置
    private float endX;

    // 重复次数
    private int repeatCount;

    // 0.5 gives the strip its half-dark background; GiftMarqueeRenderer clears to 0.
    float clearAlpha = 0.5f;

    private MarqueeItem currentItem;
    /**
     * Raw list of pending MarqueeItems; after each addItem sort, index 0 is the next to play.
     */
    private ArrayList items = new ArrayList<>();

    private Object lock = new Object();
    private MarqueeListener listener;

    public MarqueeRenderer(Context context) {
        if (screenWidth == 0) {
            // 初始化屏幕宽
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Makes this renderer the item's listener, which ThumbDownloader uses to call updateEndX. The
     * queue is then re-sorted by the items' natural ordering, so the head is what nextItem takes.
     */
    public final void addItem(MarqueeItem item) {
        synchronized (lock) {
            item.setListener(this);

            items.add(item);
            // 排序
            Collections.sort(items);
        }
    }

    public final void setListener(MarqueeListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the current item, returns the scroll state to its start values and empties the
     * queue.
     */
    public final void clear() {
        synchronized (lock) {

            if (currentItem != null) {
                currentItem.release();
            }
            currentItem = null;
            offsetX = 1f;
            endX = -1f;
            repeatCount = 0;

            items.clear();
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            int size = items.size();
            // With nothing queued and nothing playing, the frame ends before any GL call; this
            // also guarantees a non-empty queue whenever currentItem is null below.
            if (size <= 0 && currentItem == null) {
                return;
            }

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();
            // This clear color applies to the next frame's glClear, since this frame is already
            // cleared.
            gl.glClearColor(0, 0, 0, clearAlpha);

            // 第一条
            if (currentItem == null) {
                // nextItem has just set offsetX to 1, so onMarqueeStart fires each time playback
                // starts from an empty slot.
                currentItem = nextItem();
                if (offsetX == 1f && listener != null)
                    listener.onMarqueeStart();
            }

            // The translate uses the offset before this frame's 0.006 step. E.g. a 540 px item on
            // a 1080 px screen has endX -2, so a pass from 1 to -2 takes 3 / 0.006 = 500 frames.
            gl.glTranslatef(offsetX, 0, 0);

            // 移动
            offsetX -= 0.006f;

            // draw
            currentItem.draw(gl);

            // finally
            final int valueType = currentItem.getPriority();
            // When another item waits, priority 0 hands over once offsetX passes -1, which is
            // earlier than endX for any positive width; the other priorities wait for endX.
            float e = 0f;
            if (valueType == 0) {
                e = -1f;
            } else {
                e = endX;
            }

            switch (valueType) {
                case 0:
                case 1:
                    // With an empty queue, priorities 0 and 1 both run to endX, then reset the
                    // state and report completion.
                    if (size > 0) {
                        if (offsetX < e) {
                            currentItem.release();

                            currentItem = nextItem();
                        }
                    } else {
                        if (offsetX < endX) {
                            currentItem.release();

                            currentItem = null;
                            offsetX = 1f;
                            repeatCount = 0;
                            endX = -1f;
                            if (listener != null)
                                listener.onMarqueeComplete();
                        }
                    }

                    break;

                // Priorities 2 to 4 play the item that many times: each pass past endX restarts it
                // at 1 and counts one repeat. E.g. priority 3 leaves after its third pass, when
                // repeatCount reaches 3.
                case 2:
                case 3:
                case 4:
                    // Nothing can interrupt the first pass. Once a repeat has begun, this check
                    // runs every frame, so a newer item at the queue head replaces the current one
                    // mid-pass.
                    if (offsetX < endX || repeatCount > 0) {
                        boolean isReplaced = false;
                        if (size > 0) {
                            MarqueeItem nextItem = (MarqueeItem) items.get(0);
                            // 被新的替换了
                            if (currentItem.getTime() < nextItem.getTime()) {
                                isReplaced = true;
                            }
                        }

                        if (isReplaced) {
                            currentItem.release();

                            currentItem = nextItem();

                        } else {
                            if (offsetX < endX) {
                                offsetX = 1f;
                                repeatCount += 1;

                                if (repeatCount >= valueType) {
                                    if (size > 0) {
                                        currentItem.release();

                                        currentItem = nextItem();

                                    } else {
                                        currentItem.release();

                                        currentItem = null;
                                        offsetX = 1f;
                                        repeatCount = 0;
                                        endX = -1;
                                        if (listener != null)
                                            listener.onMarqueeComplete();
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the queue head, resets the offset and repeat count, and computes the head's endX. With
     * an empty queue it returns null and leaves endX unchanged; its callers hold lock.
     */
    private MarqueeItem nextItem() {
        offsetX = 1f;
        repeatCount = 0;

        MarqueeItem item = null;

        int size = items.size();
        if (size > 0) {
            item = (MarqueeItem) items.get(0);
            // E.g. width 270 on a 1080 px screen gives -270 / 540 - 1 = -1.5.
            endX = -item.getWidth() / (screenWidth / 2f) - 1f;
            items.remove(0);
        }


        return item;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The new width affects endX for items taken from now on, not the current one's.
        screenWidth = width;
        gl.glOrthof(-width / 2, width / 2, -height / 2, height / 2, 1.0f, -1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        synchronized (lock) {
            if (currentItem != null) {
                // Marks the current item's texture stale, so its next draw rebuilds it for the new
                // surface.
                currentItem.disLogin();
            }
        }
    }

    /**
     * Reached from MarqueeView.onPause; it sets the same staleness flag as a surface change.
     */
    public final void refresh() {
        synchronized (lock) {
            if (currentItem != null) {
                currentItem.disLogin();
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0, 0, 0, clearAlpha);

        // Sets mode to smooth.
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Uploaded pixel rows are read at 2-byte alignment.
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }

    /**
     * Runs on the downloader thread after a thumbnail widens an item. endX is recomputed from
     * whichever item is current, and neither argument is read.
     */
    public final void updateEndX(MarqueeItem item, float w) {
        synchronized (lock) {
            if (currentItem != null) {
                endX = -currentItem.getWidth() / (screenWidth / 2f) - 1f;
            }
        }
    }
}
