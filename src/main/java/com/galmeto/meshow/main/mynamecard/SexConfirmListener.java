/*
 * Confirming the sex dialog writes the pending sex into editProfile. It then shows the male icon
 * and label for 1 and the female ones for any other value, reloads the avatar with true and closes
 * the dialog.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.R;

final class SexConfirmListener implements View.OnClickListener {
    private Dialog dialog;
    private MyNameCardEdit activity;
    SexConfirmListener(MyNameCardEdit mainActivity, Dialog dialog) {
        super();
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View arg0) {

        activity.editProfile.setSex(activity.sex);
        // Example: sex 0 picks kk_sex_icon_women here and kk_sex_womens below.
        int temp_id = activity.sex == 1 ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women;
        activity.sexView.setImageResource(temp_id);
        temp_id = activity.sex == 1 ? R.string.kk_sex_mans : R.string.kk_sex_womens;
        activity.sexTextView.setText(temp_id);
        activity.loadAvatar(true);
        dialog.dismiss();
    }
}
