/*
 * Supplies a popup's view, width, offsets, animation and background to PopupManager, and frees its
 * resources in release when the popup is dismissed.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface PopupContent {
    public View createView();
    public void release();
    public int getXOffset();
    public int getYOffset();
    public int getWidth();
    public int getAnimationStyle();
    public Drawable getBackground();
}
