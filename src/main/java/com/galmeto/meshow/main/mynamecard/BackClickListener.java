/*
 * Pressing back commits the edited profile on the edit screen, then finishes that screen; the
 * commit has to come first.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private MyNameCardEdit activity;
    
    BackClickListener(MyNameCardEdit mainActivity){
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View arg0) {
    	activity.commitChanges();
        activity.finish();
    }
}
