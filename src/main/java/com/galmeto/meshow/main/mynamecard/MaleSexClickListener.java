/*
 * Selecting male shows the pressed male icon and the normal female icon and sets the screen's
 * pending sex to 1. SexConfirmListener copies it into the profile, and SexCancelListener discards
 * it.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

final class MaleSexClickListener implements View.OnClickListener {
    private MyNameCardEdit activity;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    MaleSexClickListener(MyNameCardEdit mainActivity, ImageView male, ImageView female){
        super();
        this.activity = mainActivity;
        maleIcon = male;
        femaleIcon = female;
    }

    @Override
    public final void onClick(View arg0) {
        maleIcon.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
        femaleIcon.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
        activity.sex = 1;
    }
}
