/*
 * Closes the star-rank screen by calling finish on the activity given at construction when the
 * view is clicked.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 退出房间页面的listener
 * 
 */
final class FinishClickListener implements OnClickListener {

    private RoomStarRankActivity activity;
    
    FinishClickListener(RoomStarRankActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
