/*
 * Selecting female shows the pressed female icon and the normal male icon and sets the screen's
 * pending sex to 0. The profile gets that value through SexConfirmListener, and SexCancelListener
 * discards it.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

final class FemaleSexClickListener implements View.OnClickListener {
    private MyNameCardEdit activity;
    private ImageView femaleIcon;
    private ImageView maleIcon;

    FemaleSexClickListener(MyNameCardEdit mainActivity, ImageView female,
            ImageView male) {
        super();
        this.activity = mainActivity;
        femaleIcon = female;
        maleIcon = male;
    }

    @Override
    public final void onClick(View arg0) {
        femaleIcon.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
        maleIcon.setImageResource(R.drawable.kk_enroll_sex_man_normal);
        activity.sex = 0;
    }
}
