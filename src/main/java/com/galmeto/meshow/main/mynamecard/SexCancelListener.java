/*
 * Cancelling the sex dialog resets the screen's pending sex to the value still in editProfile,
 * which drops any icon choice made in the dialog, then closes the dialog.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Dialog;
import android.view.View;

final class SexCancelListener implements View.OnClickListener {
    private Dialog dialog;
    private MyNameCardEdit activity;
    SexCancelListener(MyNameCardEdit mainActivity, Dialog dialog) {
        super();
        this.activity = mainActivity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View arg0) {
        activity.sex = activity.editProfile.getSex();
        dialog.dismiss();
    }
}
