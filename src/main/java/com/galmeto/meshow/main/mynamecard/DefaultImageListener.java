/*
 * Puts the placeholder image back on a photo view whose bitmap BitmapCacher released, skipping the
 * add-button view, which sits right after the last photo.
 */
package com.galmeto.meshow.main.mynamecard;

public class DefaultImageListener
{
    final PhotoScroller scroller;
    
    public void onBitmapReleased(int index)
    {
        // the add button has no photo to reset
        if (scroller.addButtonShown && index == scroller.photoNodes.size())
        {
            return;
        }
        scroller.setDefaultImg(index);
    }
    
    DefaultImageListener(PhotoScroller scroller)
    {
        this.scroller = scroller;
    }
}
