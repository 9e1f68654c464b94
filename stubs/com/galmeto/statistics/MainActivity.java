// Stand-in for the host app's main screen (com.galmeto.statistics.MainActivity, outside this
// project), which the login returns to with the extra "Fragment" naming the page to show. Here
// it is a plain Activity that shows that name.
package com.galmeto.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

	private String fragmentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentName = getIntent().getStringExtra("Fragment");
		TextView view = new TextView(this);
		view.setText(fragmentName == null ? "" : fragmentName);
		setContentView(view);
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		fragmentName = intent.getStringExtra("Fragment");
	}

}
