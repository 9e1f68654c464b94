package com.galmeto.meshow.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

/**
 * A user's fans (functionTag 10003004) or follows (10003003) with the count the caller passed.
 * Extras: functionTag, userid, count.
 */
public class FansOrFollows extends Activity {

    int functionTag;
    int userId;
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        functionTag = getIntent().getIntExtra("functionTag", 10003004);
        userId = getIntent().getIntExtra("userid", -1);
        count = getIntent().getIntExtra("count", 0);
        if (userId == -1) {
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
        int label = functionTag == 10003003 ? R.string.kk_attention : R.string.kk_room_rank_fans;
        title.setText(Html.fromHtml(getString(label) + " " + count));
        root.addView(title);
        setContentView(root);
    }
}
