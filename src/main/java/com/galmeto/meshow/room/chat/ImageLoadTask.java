/*
 * Fetches and decodes a chat image off the main thread, then posts the outcome to
 * ImageLoader.mainHandler. An already cached file is reused without downloading, and any failure
 * reaches the listener as an error code.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;

/**
 * Background half of ImageLoader.load: fetch into the cache when absent, decode, and hand the
 * result to the main thread.
 */
final class ImageLoadTask implements Runnable {
    private String url;
    private ImageDownloadListener listener;

    ImageLoadTask(String url, ImageDownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The cache file is named by the hash of the address, so the same address finds the same
        // file on a later load.
        File file = new File(new File(AppConfig.cachePath), String.valueOf(url.hashCode()));
        // This stays 0 when the file is already cached, which sends it straight to decoding.
        int result = 0;
        if (!file.exists()) {
            result = MeshowUtils.downloadFile(url, file.getAbsolutePath());
        }
        Bitmap bitmap = null;
        // A non-zero download result skips decoding, so bitmap stays null.
        if (result == 0) {
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
        }
        // The error value only matters when bitmap is null: -1 means the download succeeded (or
        // was skipped) but decoding failed; otherwise it is the download result.
        ImageLoader.mainHandler.post(new ImageLoadResult(listener, bitmap, result == 0 ? -1 : result));
    }
}
