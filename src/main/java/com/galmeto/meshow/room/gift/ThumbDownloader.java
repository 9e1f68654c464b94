/*
 * Downloads one item's thumbnail on its own background thread and decodes it. Under the item's
 * lock, it redraws the item's bitmap with the thumbnail and zeroes the texture id, so the next GL
 * draw rebuilds the texture. It then asks the renderer, through the item's listener, to recompute
 * the end offset for the wider item. If the download does not return 0 or decoding yields no
 * bitmap, the item keeps its thumbnail-free layout.
 */
package com.galmeto.meshow.room.gift;

import android.graphics.BitmapFactory;
import android.os.Process;

import com.galmeto.meshow.util.MeshowUtils;

final class ThumbDownloader implements Runnable {

    private FlyWayGiftItem item;

    private String url;

    private String path;

    ThumbDownloader(FlyWayGiftItem item, String url, String path) {
        this.item = item;
        this.url = url;
        this.path = path;
    }

    public final void run() {
        String msg = "downloadThumb run";
        String tag = FlyWayGiftItem.class.getSimpleName();

        // 配置Android下载线程的优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int result = MeshowUtils.downloadFile(url, path);
        // A result of 0 counts as success; any other value leaves the item as built.
        if (result == 0) {
            try {
                item.thumb = FlyWayGiftItem.scaleBitmap(BitmapFactory.decodeFile(path));
                if (item.thumb != null) {
                    // 下载回来之后从新生成纹理，以免GL出错
                    synchronized (item.lock) {
                        // Under item.lock, draw never sees the bitmap recycled or half-redrawn;
                        // prepareBitmap now finds the cached file and decodes the thumbnail again
                        // for the layout.
                        if (item.bitmap != null && !item.bitmap.isRecycled()) {
                            item.bitmap.recycle();
                        }
                        item.bitmap = null;
                        item.prepareBitmap();

                        // GL calls belong to the render thread, so here the id is only zeroed;
                        // draw, seeing 0, rebuilds the buffers and texture from the new bitmap.
                        if (item.textureId > 0) {
                            item.textureId = 0;
                            if (item.vertexBuffer != null)
                                item.vertexBuffer.clear();
                            if (item.texCoordBuffer != null)
                                item.texCoordBuffer.clear();
                            if (item.indexBuffer != null)
                                item.indexBuffer.clear();
                        }
                    }

                    // listener is set when the item is queued, so an item not yet queued gets no
                    // update.
                    if (item.listener != null) { // 回调MarqueeRenderer
                        item.listener.updateEndX(item, item.thumb.getWidth());
                    }
                } else {
                    msg = "decodeFile:" + path + " no OOM but bitmap null";
                    tag = FlyWayGiftItem.class.getSimpleName();
                }
            } catch (OutOfMemoryError e) {
                msg = "OutOfMemoryError " + e.getMessage();
                tag = FlyWayGiftItem.class.getSimpleName();
            }
        } else {
            msg = "downloadFile failed:" + result + " " + url;
            tag = FlyWayGiftItem.class.getSimpleName();
        }
    }
}
