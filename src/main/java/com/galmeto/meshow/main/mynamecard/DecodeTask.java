package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Message;

import com.galmeto.meshow.util.WorkerTask;

/**
 * Decoder worker, do the loading bitmap with attention to UI's visible range  
 *
 */
final class DecodeTask extends WorkerTask
{
    private BitmapCacher cacher;
    
    DecodeTask(BitmapCacher cacher)
    {
        super();
        this.cacher = cacher;
    }
    
    @Override
    public final void onStart(Object param)
    {
        
    }

    @Override
    public final void run(Object index)
    {
        // The parameter is the index passed to start, boxed.
        final Integer intIndex = (Integer) index;
        // Marks this as the latest request. removeCacheAt clears it when that index is deleted,
        // which drops this result.
        cacher.pendingIndex = intIndex;
        
        if (intIndex < cacher.rangeStart || intIndex > cacher.rangeEnd)   
        {
            // scrolled out of the visible range
            return;
        }
        if (cacher.source == null)
        {
            return;
        }
        final Bitmap bitmap = cacher.source.requestBitmap(intIndex);//request bitmap from scroller 
        
        if (cacher.pendingIndex != intIndex)
        {
            // When loading slow and quickly scrolling UI force to recycle bmp if 
            // already loaded, but the decoder  doesn't know it, so recheck it 
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            return;
        }
        if (bitmap != null)
        {
            /* save in cache */
            cacher.bitmaps.put(index, bitmap);
            // Hand the index to CacheHandler, which shows the bitmap on its own thread.
            final Message msg = cacher.handler.obtainMessage(1);
            msg.arg1 = intIndex.intValue();
            cacher.handler.sendMessage(msg);
        }
    }
}
