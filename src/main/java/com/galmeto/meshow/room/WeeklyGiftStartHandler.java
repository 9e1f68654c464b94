/*
 * Shows or hides a WeeklyGiftStartView on its handler's thread: message 1 makes it visible with
 * the star icon, message 2 hides it, and any other message is ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.R;

final class WeeklyGiftStartHandler extends Handler
{
    private WeeklyGiftStartView view;
    WeeklyGiftStartHandler(WeeklyGiftStartView view)
    {
        this.view = view;
    }
    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                this.view.setVisibility(View.VISIBLE);
                this.view.setImageResource(R.drawable.kk_room_rank_star_icon);
            break;
            case 2:
                this.view.setVisibility(View.GONE);
            break;
        }
    }
}
