/*
 * Loads a gift image off the UI thread and fades it into an ImageView. doInBackground passes the
 * first parameter, a URL, to loadBitmap. That downloads the file into AppConfig.cacheDir only when
 * no cached copy exists, then decodes it. onPostExecute cross-fades from transparent to the bitmap
 * over 200 ms.
 */
package com.galmeto.meshow.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;

final class GiftImageLoadTask extends AsyncTask {

    private WeeklyGiftStartView giftView;
    private ImageView imageView;

    GiftImageLoadTask(WeeklyGiftStartView giftView, ImageView imageView) {
        super();
        this.giftView = giftView;
        this.imageView = imageView;
    }

    private static Bitmap loadBitmap(String... params) {
        Bitmap bitmap = null;
        String path = params[0];

        // The cache name is only the URL's hash code appended to cacheDir, so two URLs with equal
        // hash codes share one file.
        String fileName = AppConfig.cacheDir + String.valueOf(path.hashCode());

        File file = new File(fileName);
        int downloadRet = 0;
        if (!file.exists()) {
            downloadRet = MeshowUtils.downloadFile(path, fileName);
        }

        // A nonzero downloadFile result yields null; when the file already exists, downloadRet
        // stays 0 and the cached file is decoded.
        if (downloadRet != 0) {
            return null;
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Drawable[] array = new Drawable[2];
        array[0] = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        Drawable drawable = new BitmapDrawable(giftView.context.getResources(), (Bitmap) result);
        array[1] = drawable;
        TransitionDrawable transitionDrawable = new TransitionDrawable(array);
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(200);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first parameter is used, and it must be a String.
        return loadBitmap((String) params[0]);
    }
}
