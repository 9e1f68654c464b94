/*
 * Shows a horizontal strip of photo item views, each taken to be itemWidth pixels wide, in one
 * LinearLayout whose child order matches photoNodes, optionally followed by an add-button view.
 * Scroll position becomes an inclusive firstVisible..lastVisible range fed to BitmapCacher, which
 * asks decodeBitmap for new indices and hands results to setPhotoBitmap. decodeBitmap reads a
 * downloaded file from the cache directory or starts a download and returns null until a later
 * request finds the file. Adding or deleting photos adjusts the range and cache keys; pause and
 * destroy recycle bitmaps and resume requests them again.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoScroller extends HorizontalScrollView
{
    private LinearLayout photoLayout;
    
    ArrayList photoNodes;

    Context context;
    
    /**
     * 93 dp in pixels, read once when the class loads; every index here is a pixel offset divided
     * by this width.
     */
    private static int itemWidth = (int) (93 * AppConfig.density);
    
    /**
     * Inclusive indices into photoNodes of the items in view, both -1 when nothing is shown;
     * decodeBitmap and setPhotoBitmap ignore indices outside them.
     */
    int firstVisible = -1, lastVisible = -1;
    
    /**
     * Viewport width in pixels less a 14 dp margin; stays 0 until onMeasure sees a width or
     * setPhotoList fills it from the screen width.
     */
    private int scrollWidth;
    
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener; 
    
    private BitmapCacher cacher;
    
    /**
     * Set by setPhotoList when it appends the add-button view, which then sits at index
     * photoNodes.size() among the layout's children.
     */
    boolean addButtonShown;

    public PhotoScroller(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    
    public PhotoScroller(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }
    
    public PhotoScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        photoLayout = new LinearLayout(context); 
        addView(photoLayout);
        photoNodes = new ArrayList();
        cacher = new BitmapCacher(new PhotoBitmapSource(this));
        cacher.listener = new DefaultImageListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scrollWidth == 0 && getWidth() != 0)
        {
            scrollWidth = (int) (getWidth() - 14 * AppConfig.density);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // computeFirstVisible never goes below 0; computeLastVisible returns -1 when photoNodes is
        // empty, and then the previous lastVisible is kept.
        int first = computeFirstVisible();
        int last = computeLastVisible();

        if (first != -1)
        {
            firstVisible = first;
        }

        if (last != -1)
        {
            lastVisible = last;
        }
        cacher.prepareDecode(firstVisible, lastVisible);
    }
    
    private int computeLastVisible()
    {
        int scrollReight = scrollWidth + getScrollX();
        // A partly shown item counts as visible: with itemWidth 186 and a right edge at 600, 600 /
        // 186 gives 3; an edge at exactly 558 gives 558 / 186 - 1 = 2, because item 3 starts
        // there.
        int lastVisible = scrollReight % itemWidth == 0 ? scrollReight / itemWidth - 1
                : scrollReight / itemWidth;
        // Clamped to the last photo, so this result never reaches the add-button view; an empty
        // list gives -1.
        if (lastVisible >= photoNodes.size())
        {
            lastVisible = photoNodes.size() - 1;
        }
        return lastVisible;
    }
    
    private int computeFirstVisible() 
    {
        int firstVisible = getScrollX() / itemWidth;
        if (firstVisible < 0)
        {
            firstVisible = 0;
        }
        return firstVisible;
    }
    
    /**
     * Callback by BitmapCacher
     */
    Bitmap decodeBitmap(int index) 
    {
        Bitmap photoBmp = null; 
        if (index < firstVisible || index > lastVisible)
        {
            return photoBmp;
        }
        if (index < 0 || index >= photoNodes.size())
        {
            return photoBmp;
        }
        PhotoInfo photo = (PhotoInfo) photoNodes.get(index);
        String photoUrl = photo.getUrl(); 
        if (photoUrl != null && !photoUrl.equals("") 
                && photoUrl.startsWith("http://") && MeshowUtils.isSdCardMounted())
        {
            String localPath = AppConfig.cacheDir + photoUrl.hashCode();
            File file = new File(localPath);
            if (file.exists())
            {
                if (DownloadManager.getInstance().hasTask(photoUrl))
                {
                    // still downloading
                    return photoBmp;
                }
                try
                {
                    photoBmp = BitmapFactory.decodeFile(localPath);
                }
                catch (OutOfMemoryError e)
                {
                    /* the prompt is shown on the thread that owns this view */
                    post(new Runnable() {
                        public void run() {
                            MeshowUtils.showShortToastRes(context, R.string.kk_error_oom);
                        }
                    });
                    e.printStackTrace();
                    return photoBmp;
                }
                
                if (photoBmp == null)
                {
                    // bad image file: delete it and download it again
                    file.delete();
                    DownloadTask downloadTask = new DownloadTask(photoUrl, localPath);
                    DownloadManager.getInstance().startDownload(downloadTask);
                }
                return photoBmp;
            }
            else
            {
                // Nothing stored yet: start the download and return null; updatePhoto(url) can
                // request this index again once the file exists.
                DownloadTask downloadTask = new DownloadTask(photoUrl, localPath);
                DownloadManager.getInstance().startDownload(downloadTask);
            }
        }
        return null;
    }
    
    void setDefaultImg(int idx) 
    {
        View photoView = getPhotoView(idx);
        if (photoView == null)
        {
            return;
        }
        ImageView imgView = (ImageView) photoView.findViewById(R.id.photo_img);
        imgView.setImageResource(R.drawable.kk_default_img);
    }
    
    final View getPhotoView(int idx) 
    {
        if (photoLayout != null && idx >= 0 && idx < photoLayout.getChildCount())
        {
            return photoLayout.getChildAt(idx);  
        }
        return null; 
    }
    
    /**
     * photoNodes and the layout children are rebuilt in the same order so index i names both;
     * click listeners must be set before this call, as they are attached only when views are
     * inflated.
     */
    public void setPhotoList(ArrayList photoList, boolean showAddButton)
    {
        if (photoNodes != null && photoNodes.size() > 0)
        {
            photoNodes.clear();
        }
        if (photoLayout != null && photoLayout.getChildCount() > 0)
        {
            photoLayout.removeAllViews();
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        PhotoInfo photo;
        View photoLayoutView;
        View photoView;
        if (photoList != null) 
        {
            photoNodes.addAll(photoList);
            for(Iterator iter=photoList.iterator(); iter.hasNext(); photoLayout.addView(photoLayoutView))
            {
                photo = (PhotoInfo)iter.next();
                photoLayoutView = inflater.inflate(R.layout.kk_namecard_photo_item, null);
                photoView = photoLayoutView.findViewById(R.id.photoFrame);
                photoView.setTag(photo);
                photoView.setOnClickListener(clickListener);
                photoView.setOnLongClickListener(longClickListener); 
            }
        }
        
        if (showAddButton)
        {
            this.addButtonShown = showAddButton;
            photoLayoutView = inflater.inflate(R.layout.kk_namecard_photo_item, null);
            ImageView imageView = (ImageView) photoLayoutView.findViewById(R.id.photo_img);
            imageView.setImageResource(R.drawable.kk_add_photo_img_pressed);
            // The add button gets only the click listener, on its image view, and carries no
            // PhotoInfo tag.
            imageView.setOnClickListener(clickListener);
            photoLayout.addView(photoLayoutView);
        }
        
        if (scrollWidth == 0)
        {
            scrollWidth = (int) (AppConfig.screenWidth - 14 * AppConfig.density);
        }
        
        firstVisible = computeFirstVisible();
        lastVisible =  computeLastVisible();
        // prepareDecode only requests indices new to the cacher's stored range, so a rebuilt list
        // with the same range would get no decodes; the loop below requests every visible index.
        cacher.prepareDecode(firstVisible, lastVisible);
        // Request to decode visible photos of first screen 
        if (lastVisible == -1 || firstVisible == -1)
        {
            return;
        }
        for (int idx = firstVisible; idx <= lastVisible; idx++)
        {
            cacher.requestDecode(idx);
        }
    }
    
    public final void clearPhotos()
    {
        lastVisible = -1;
        firstVisible = -1;
        recycleAll();
        if (photoNodes != null)
        {
            photoNodes.clear();
        }
        photoLayout.removeAllViews();
    }
    
    /**
     * Only the visible range is searched; the first photo with an equal URL is decoded again, e.g.
     * once its file is in place.
     */
    public final void updatePhoto(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        } 
        int idx = -1;
        for (int i = Math.max(0, firstVisible); i <= lastVisible; i++)
        {
            PhotoInfo photoNode = (PhotoInfo) photoNodes.get(i);
            if (photoNode != null && url.equals(photoNode.getUrl()))
            {
                idx = i;
                break;
            }
        }
        if (idx == -1)
        {
            // photo is not shown currently
            return;
        }
        cacher.requestDecode(idx);
    }

    public void setPhotoCilckListener(OnClickListener onClickListener)
    {
        this.clickListener = onClickListener;
    }
    
    public void setPhotoLongClickListener(OnLongClickListener onLongClickListener)
    {
        this.longClickListener = onLongClickListener;
    }

    /**
     * Inserts a photo view in front of the trailing views
     */
    public final void addPhoto(PhotoInfo photoInfo)
    {
        /* refresh ui */
        int photoSize = photoNodes.size(); 
        // The layout has one child more than photoNodes only when the add button is shown, so
        // without it nothing is added; the new view goes in at photoSize, just before the button.
        int viewCount = photoLayout.getChildCount();
        if (viewCount > photoSize)
        {
            photoNodes.add(photoInfo); //update memory data 
            LayoutInflater inflater = LayoutInflater.from(context);
            View photoLayoutView = inflater.inflate(R.layout.kk_namecard_photo_item, null);
            final View photoView = photoLayoutView.findViewById(R.id.photoFrame);
            photoView.setTag(photoInfo);
            photoView.setOnClickListener(clickListener);
            photoView.setOnLongClickListener(longClickListener);
            photoLayout.addView(photoLayoutView, photoSize); 
            
            // The first photo sets the range to 0..0; otherwise lastVisible grows by one and
            // prepareDecode requests that new tail index, which decodeBitmap still checks against
            // the range.
            if (lastVisible == -1 && firstVisible == -1)
            {
                lastVisible = 0;
                firstVisible = 0;
            }
            else 
            {
                lastVisible ++;
            }
            cacher.prepareDecode(firstVisible, lastVisible);
        }
    }

    /**
     * Delete a PhotoInfo node
     */
    public final void deletePhoto(PhotoInfo node)
    {
        if (node == null)
        {
            throw new NullPointerException("PhotoNode null");
        }
        int idx = photoNodes.indexOf(node);
        if (idx < 0)
        {
            return;
        }
        // The node and its view are removed at the same index to keep them aligned, then updateIdx
        // shifts cache keys and the range.
        photoNodes.remove(node);
        photoLayout.removeViewAt(idx);
        updateIdx(idx);
    }

    /**
     * Scroll to end
     */
    public final void scrollToEnd()
    {
        int scrollWidth = photoLayout.getWidth() - this.scrollWidth;
        smoothScrollTo(scrollWidth, 0);
    }
    
    /**
     * recycleAll at pause emptied the cache without changing the cacher's range, so prepareDecode
     * would request nothing; each visible index is requested directly.
     */
    public final void onActivityResume()
    {
        /* Request to decode visible photos after last pause */
        if (lastVisible == -1 || firstVisible == -1)
        {
            return;
        }
        for (int idx = firstVisible; idx <= lastVisible; idx++)
        {
            cacher.requestDecode(idx);
        }
    }
    
    public final void onActivityPaused()
    {
        recycleAll();
    }
    
    /**
     * Recycles every cached bitmap, empties the map and drops queued message-1 deliveries so none
     * runs after the clear; visible items then get the placeholder directly, as the listener is
     * not called.
     */
    private void recycleAll()
    {
        for (Iterator iter = cacher.bitmaps.values().iterator(); iter.hasNext();)
        {
            Bitmap bitmap = (Bitmap) iter.next();
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
        cacher.bitmaps.clear();
        cacher.handler.removeMessages(1);
        for (int idx = firstVisible; idx <= lastVisible; idx++)
        {
            setDefaultImg(idx);
        }
    }

    public final void onActivityDestroy()
    {
        recycleAll();
        if (photoLayout != null)
        {
            photoLayout.removeAllViews();
        }
        clickListener = null;
        longClickListener = null;
        if (photoNodes != null)
        {
            photoNodes.clear();
        }
    }
    
    /**
     * Runs from CacheHandler via PhotoBitmapSource; recycled bitmaps and indices scrolled out
     * since the decode are dropped, and each accepted bitmap fades in.
     */
    void setPhotoBitmap(int idx, Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        } 
        if (idx < firstVisible || idx > lastVisible)
        {
            return;
        }
        View view = getPhotoView(idx);
        if (view == null)
        {
            return;
        }
        ImageView imgView = (ImageView) view.findViewById(R.id.photo_img);
 
        if (imgView != null)
        {
            imgView.setImageBitmap(bitmap);
            Animation fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.kk_fade_in);
            imgView.startAnimation(fadeInAnim);
        }
    }
    
    /**
     * Brings firstVisible, lastVisible and the cache keys in line after the photo at removeIndex
     * is gone; removeCacheAt shifts later entries down and lowers the cacher's rangeEnd when the
     * index is at or before it, so a following prepareDecode requests whichever index has slid
     * into view.
     */
    private void updateIdx(int removeIndex) 
    { 
        if (firstVisible == 0)
        {
            // Range still fits the shorter list: e.g. range 0..3, five photos, delete 1; cached 2
            // and 3 move to 1 and 2, the cacher's end drops to 2, and prepareDecode(0, 3) requests
            // index 3.
            if (lastVisible < photoNodes.size() && photoNodes.get(lastVisible) != null)
            { 
                cacher.removeCacheAt(removeIndex);
                cacher.prepareDecode(firstVisible, lastVisible); 
            }
            else 
            {
                // The list now ends inside the range, so it shrinks from the right, down to -1..-1
                // when no photos remain.
                lastVisible--;
                if (lastVisible == -1)
                {
                    firstVisible = -1;
                }
                cacher.removeCacheAt(removeIndex);
            }
        }
        else 
        {
            /* judge if need update display photo when delete node happen */ 
            int remainWidth = photoLayout.getWidth() - scrollWidth - getScrollX();
            // remainWidth is the content width right of the viewport; the count of whole items
            // there shows whether the strip can still fill the view from the right.
            int rightPhotoCount = remainWidth / itemWidth;
            if (rightPhotoCount > 0)
            {
                if (rightPhotoCount == 1 && addButtonShown)
                {
                    lastVisible--;
                    cacher.removeCacheAt(removeIndex);
                }
                else 
                {
                    cacher.removeCacheAt(removeIndex);
                    cacher.prepareDecode(firstVisible, lastVisible);
                }
            }
            else
            {
                // Scrolled to the end, and only acted on when the add button is shown: e.g.
                // scrollWidth 600 and itemWidth 186 give 3 items, so lastVisible 5 makes the new
                // first 3.
                int maxShowCount = (int) Math.ceil(scrollWidth / itemWidth);
                if (addButtonShown)
                {
                    cacher.removeCacheAt(removeIndex);
                    int newLastVisible = lastVisible - 1;
                    int newFirstVisible = lastVisible - maxShowCount + 1;
                    // If the first index stays put only the end shrinks; otherwise the range moves
                    // left and prepareDecode requests the new head, e.g. first 4 becomes 3.
                    if (newFirstVisible == firstVisible)
                    {
                        lastVisible = newLastVisible;
                    }
                    else 
                    {
                        firstVisible = newFirstVisible;
                        lastVisible = newLastVisible;
                        cacher.prepareDecode(firstVisible, lastVisible);
                    }
                }
            }
        }
    }
}
