/*
 * Runs on the thread that created it, since it uses the no-argument Handler constructor, and
 * receives message 1 with a photo index in arg1 after DecodeTask has cached that bitmap. An index
 * outside the cacher's current range is released with a listener notice; otherwise the cached
 * bitmap, if still present, goes to the source's onBitmapDecoded.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Handler to communicate with caller
 *
 */
final class CacheHandler extends Handler
{
    private BitmapCacher cacher;
    
    CacheHandler(BitmapCacher cacher)
    {
        super();
        this.cacher = cacher;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what != 1)
        {
            return;
        }
        final int index = msg.arg1;
        cacher.currentIndex = index;
        
        if (index < cacher.rangeStart || index > cacher.rangeEnd)
        {
            // scrolled out of the visible range
            cacher.releaseBitmap(index, true);
            return;
        }
        if (cacher.source == null)
        {
            return;
        }
        // The entry may be missing if it was released or the map was cleared after the message was
        // sent.
        final Bitmap bitmap = (Bitmap) cacher.bitmaps.get(msg.arg1);
        if (bitmap != null )
        {
            if (cacher.currentIndex != index)
            {
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
            else 
            {
                cacher.source.onBitmapDecoded(bitmap, index);
            }
        }
    }
}
