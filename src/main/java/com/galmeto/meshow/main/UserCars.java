package com.galmeto.meshow.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;

/**
 * A user's garage. Extra userId; a negative or missing id finishes.
 */
public class UserCars extends Activity {

    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getIntExtra("userId", -1);
        if (userId < 0) {
            finish();
            return;
        }
        int pad = (int) (12 * AppConfig.density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(String.valueOf(userId));
        root.addView(title);
        setContentView(root);
    }
}
