/*
 * Closes the CitySetter activity it was given when the view it is attached to is clicked.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.view.View.OnClickListener;

final class FinishClickListener implements OnClickListener
{
    private CitySetter activity;

    FinishClickListener(CitySetter activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
