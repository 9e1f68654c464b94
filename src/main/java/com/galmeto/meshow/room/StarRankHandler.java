/*
 * Switches a RoomStarRankActivity between loading, failure and list states in response to handler
 * messages, where arg1 carries the string resource id of the text to show. The failure state
 * appends a clickable retry hint that calls back into the activity's requestRank.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtils;

final class StarRankHandler extends Handler
{
    final RoomStarRankActivity activity;

    StarRankHandler(RoomStarRankActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg)
    {
        // Because dispatchMessage is overridden, every message, including posted Runnables, goes
        // straight into this switch instead of the usual callback and handleMessage path.
        switch (msg.what)
        {
        case 1:
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.loadingProgress.setVisibility(View.VISIBLE);
            activity.loadingInfo.setVisibility(View.VISIBLE);
            activity.loadingInfo.setText(msg.arg1);
            break;
        case 3:
            activity.listView.setVisibility(View.GONE);
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.loadingProgress.setVisibility(View.GONE);
            activity.loadingInfo.setVisibility(View.VISIBLE);
            String hint = activity.getString(R.string.kk_please_retry);
            
            SpannableString hintStr = new SpannableString(activity.getString(msg.arg1) + hint);
            int len = hintStr.length();
            Log.d(RoomStarRankActivity.TAG,"length=" + len);
            ClickableSpan span = new RetryClickableSpan(this);
            // The span runs from the offset that adjustByLocale returns for the full length to the
            // end of the text, and LinkMovementMethod is set next so the span receives clicks.
            hintStr.setSpan(span, MeshowUtils.adjustByLocale(hintStr.length()), hintStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.loadingInfo.setText(hintStr);
            activity.loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());
            break;
        case 2:
            activity.loadingView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            break;
        default:
            Log.d(RoomStarRankActivity.TAG,"undefine msg type->" + msg.what);
            break;
        }

    }
}
