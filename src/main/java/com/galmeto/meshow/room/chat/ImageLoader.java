package com.galmeto.meshow.room.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Loads the picture of an image chat line: from the cache file named by the address' hash, else
 * downloaded into it on a background thread. The listener is called on the main thread.
 */
final class ImageLoader {

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    static void load(String url, ImageDownloadListener listener) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }
        new Thread(new ImageLoadTask(url, listener)).start();
    }
}
