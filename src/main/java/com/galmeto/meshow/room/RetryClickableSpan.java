/*
 * Clickable part of the rank screen's failure text; tapping it makes the activity request the rank
 * list again.
 */
package com.galmeto.meshow.room;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

final class RetryClickableSpan extends ClickableSpan
{
    private StarRankHandler handler;
    
    RetryClickableSpan(StarRankHandler handler)
    {
        this.handler = handler;
    }
    @Override
    public final void onClick(View widget)
    {
        Log.d(RoomStarRankActivity.TAG,"txt onClick");
        handler.activity.requestRank();
    }
}
