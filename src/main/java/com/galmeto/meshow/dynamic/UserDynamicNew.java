package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;

import java.io.File;

/**
 * A user's posts screen. Extras: imgpath (a picked picture for a new post, shown at the top) and
 * userid (whose posts, from the name card).
 */
public class UserDynamicNew extends Activity {

	String imagePath;
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra("imgpath");
		userId = getIntent().getIntExtra("userid", -1);
		int pad = (int) (12 * AppConfig.density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		if (userId > 0) {
			TextView title = new TextView(this);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(18);
			title.setText(String.valueOf(userId));
			root.addView(title);
		}
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			ImageView picture = new ImageView(this);
			picture.setAdjustViewBounds(true);
			picture.setImageURI(Uri.fromFile(new File(imagePath)));
			root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);
	}
}
