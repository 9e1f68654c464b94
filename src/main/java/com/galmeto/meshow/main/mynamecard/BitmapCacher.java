/*
 * Keeps decoded bitmaps in a map keyed by photo index for the inclusive index range the owning
 * scroller reports through prepareDecode. Indices entering the range go to the DecodeTask worker,
 * which caches a non-null bitmap it gets from PhotoBitmapSource and sends message 1 to
 * CacheHandler, which then passes the bitmap back to the source. Indices leaving the range are
 * recycled and removed, and the listener is told so their views can show a placeholder. The range
 * and index fields are package fields shared with the worker and the handler, with -1 meaning
 * unset.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;

import com.galmeto.meshow.util.WorkerTask;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Store bitmaps decoded for the visible range of photos
 *
 */
@SuppressLint("UseSparseArrays")
public final class BitmapCacher 
{
    /**
     * Keys are boxed Integer indices; DecodeTask adds entries, while releaseBitmap, removeCacheAt
     * and PhotoScroller.recycleAll remove them.
     */
    ConcurrentHashMap bitmaps;
    
    private WorkerTask decoder;
    
    Handler handler;
    /**
     * Inclusive bounds of the range last passed to prepareDecode; both -1 means no range yet, so
     * the next prepareDecode requests every uncached index it is given.
     */
    int rangeStart = -1;
    int rangeEnd = -1;  
    /**
     * pendingIndex is the index DecodeTask last started on, so a decode that finishes after a
     * newer request is discarded; currentIndex is the index CacheHandler last handled.
     */
    int pendingIndex = -1;
    int currentIndex = -1;
    
    DefaultImageListener listener;
    PhotoBitmapSource source;
    
    public BitmapCacher(PhotoBitmapSource source)
    {
        this.source = source;
        bitmaps = new ConcurrentHashMap();
        handler = new CacheHandler(this);
        decoder = new DecodeTask(this); 
    }
    
    private Bitmap getCachedBitmap(int i)
    {
        return (Bitmap) bitmaps.get(i);
    }
    
    /**
     * Put the available decodable range to manager
     */
    public final void prepareDecode(int start, int end) 
    {
        if (start > end)
        {
            return;
        } 
        Bitmap bmp;
        if (rangeStart == -1 && rangeEnd == -1)
        { 
            rangeStart = start ;
            rangeEnd = end;
            for(int i = start; i <= end; i++)
            { 
                bmp = getCachedBitmap(i);
                if (bmp != null)
                {
                    // already cached
                    continue;
                }
                decoder.start(i);
            }
            return;
        }  
        // Range moving right or growing: e.g. 2..5 to 3..6 releases 2 and requests 6; the head
        // loop only runs when start fell below the old start.
        if(start > rangeStart || end > rangeEnd)
        {
            int oldEnd = rangeEnd;
            int oldStart = rangeStart;
            
            rangeEnd = end;
            rangeStart = start;
            
            for (int i = oldStart; i < start;i++) // head
            {
                releaseBitmap(i, true);
            }
            for (int i = oldStart - 1; i >= start; i--) // new head, when the range also grew left
            {
                if (getCachedBitmap(i) != null)
                {
                    // already cached
                    continue;
                }
                decoder.start(i);
            }
            for (int i = oldEnd + 1; i <= end; i++) // tail
            {
                bmp = getCachedBitmap(i);
                if (bmp != null)
                {
                    // already cached
                    continue;
                }
                decoder.start(i);
            }
        } 
        else if (start < rangeStart || end < rangeEnd) {

            // Range moving left or shrinking at the end: e.g. 3..6 to 2..5 releases 6 and requests
            // 2.
            int oldEnd = rangeEnd;
            int oldStart = rangeStart;

            rangeEnd = end;
            rangeStart = start;

            for (int i = oldEnd; i > end; i--) // tail
            {
                releaseBitmap(i, true);
            }

            for (int i = oldStart - 1; i >= start; i--) // head
            {
                bmp = getCachedBitmap(i);
                if (bmp != null)
                {
                    // already cached
                    continue;
                }
                decoder.start(i);
            }
        }
    }
    
    /**
     * Recycle and drop the cached bitmap at index, optionally notifying the listener
     */
    void releaseBitmap(int index, boolean notifyListener)
    {
        Bitmap bmp = (Bitmap) bitmaps.get(index);
        if (bmp != null)
        {
            if (!bmp.isRecycled())
            {
                bmp.recycle();
            }
        }
        bitmaps.remove(index);
        if (listener != null && notifyListener)
        {
            listener.onBitmapReleased(index);
        }
    }

    public final void removeCacheAt(int index)
    {
        if (currentIndex == index)
        {
            currentIndex = -1;
        }
        if (pendingIndex == index)
        {
            pendingIndex = -1;
        }
        
        releaseBitmap(index, false);
        // Later consecutive entries slide down one key to follow the deleted photo: with 2 removed
        // and 3 and 4 cached, 3 moves to 2 and 4 to 3, stopping at the first empty key.
        int i = index + 1;
        Bitmap moveTarget;
        // shift the following cached bitmaps one position down
        while ((moveTarget = getCachedBitmap(i++)) != null)
        {
            bitmaps.remove(i - 1);
            bitmaps.put(i - 2, moveTarget);
        }
        releaseBitmap(i - 2, false); 
        // Removing an index at or before the end shortens the range by one; reaching -1 also
        // resets rangeStart, so the next prepareDecode starts afresh.
        if (index <= rangeEnd)
        {
            rangeEnd--;
            if (rangeEnd == -1)
            {
                rangeStart = -1;
            }
        }
    }
    
    /**
     * Callback by scroll changed or initialize layout if need 
     */ 
    public final void requestDecode(int index)
    {
        decoder.start(index); //request bimap from list
    } 
}
