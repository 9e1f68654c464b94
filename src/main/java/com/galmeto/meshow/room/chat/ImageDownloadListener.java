package com.galmeto.meshow.room.chat;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader.load, delivered on the main thread.
 */
public interface ImageDownloadListener {
    void onDownloadComplete(Bitmap bitmap);

    void onDownloadError(int error);
}
