package com.galmeto.meshow.room.chat;

import android.graphics.Bitmap;

/**
 * Main-thread half of ImageLoader.load: a bitmap goes to onDownloadComplete, none to
 * onDownloadError with the download result (-1 when the file would not decode).
 */
final class ImageLoadResult implements Runnable {
    private ImageDownloadListener listener;
    private Bitmap bitmap;
    private int error;

    ImageLoadResult(ImageDownloadListener listener, Bitmap bitmap, int error) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.error = error;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            listener.onDownloadComplete(bitmap);
        } else {
            listener.onDownloadError(error);
        }
    }
}
