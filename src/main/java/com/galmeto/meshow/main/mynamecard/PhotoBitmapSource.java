/*
 * Links BitmapCacher to PhotoScroller: bitmap requests go to decodeBitmap, and finished bitmaps go
 * to setPhotoBitmap for display at their index.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;

public class PhotoBitmapSource
{
    final PhotoScroller scroller;

    public Bitmap requestBitmap(int index)
    {
        return scroller.decodeBitmap(index);
    }
    
    public void onBitmapDecoded(Bitmap bitmap, int index)
    {
        scroller.setPhotoBitmap(index, bitmap);
    }
    
    PhotoBitmapSource(PhotoScroller scroller)
    {
        this.scroller = scroller;
    }
}
