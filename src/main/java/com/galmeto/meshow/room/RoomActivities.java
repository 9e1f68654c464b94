/*
 * Hosts a WebView page for a room: the URL from the launching intent gets the current user's id,
 * nickname and token plus the room id appended as query parameters. The page calls back into the
 * activity through a JavaScript bridge named "android", which lets it record a purchased ticket
 * count and close the screen.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

public class RoomActivities extends Activity implements MessageListener {
	static final String TAG = RoomActivities.class.getSimpleName();
	private WebView webView;
	private String url;
	private int roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_activities);
		webView = (WebView)findViewById(R.id.webview);
		findViewById(R.id.left_bt).setOnClickListener(new HideKeyboardFinishListener(this));
		Intent intent = getIntent();
		// A missing "roomid" extra yields -1, which is then sent as referrerId unchanged.
		roomId = intent.getIntExtra("roomid", -1);
		url = intent.getStringExtra("url");
		url = Uri.parse(url).buildUpon()
				.appendQueryParameter("userId", String.valueOf(UserSettings.getInstance().getActorId()))
				.appendQueryParameter("nickname", String.valueOf(UserSettings.getInstance().getNickName()))
				.appendQueryParameter("token", String.valueOf(UserSettings.getInstance().getToken()))
				.appendQueryParameter("referrerId", String.valueOf(roomId)).build().toString();
		// The bridge is registered before loadUrl, so scripts on the first page load can already
		// reach it.
		webView.addJavascriptInterface(new AndroidInterface(), "android");
        // 启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onMsg(Message2 msg) {

	}

	class AndroidInterface {

		@JavascriptInterface
		public void onTicketPurchased(int ticketNum) {
			// Negative counts from the page are clamped to 0; setResult alone does not close the
			// screen, complete() does.
			UserSettings.getInstance().setTicketCount(Math.max(ticketNum,0));
			RoomActivities.this.setResult(Activity.RESULT_OK);
		}

		@JavascriptInterface
		public void complete(){
			RoomActivities.this.finish();
		}
	}
}
