package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10, job 7: the room's web page gets the user and answers through the "android" interface. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivitiesTest {

	@Test
	public void ticketPageGetsTheUserAndReportsBack() throws Exception {
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		UserSettings.getInstance().setNickName("Tia");
		// As ApiHelper.openRoomUrl opens the ticket page from room 10001.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivities.class)
				.putExtra("url", "http://www.service.example/extra/ticket").putExtra("roomid", 10001);
		RoomActivities screen = Robolectric.buildActivity(RoomActivities.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview);
		UserSettings s = UserSettings.getInstance();
		assertEquals("http://www.service.example/extra/ticket?userId=" + s.getActorId() + "&nickname=Tia&token="
				+ s.getToken() + "&referrerId=10001", shadowOf(web).getLastLoadedUrl());

		Object android = shadowOf(web).getJavascriptInterface("android");
		Method purchased = android.getClass().getMethod("onTicketPurchased", int.class);
		purchased.setAccessible(true);
		purchased.invoke(android, 3);
		assertEquals(3, s.getTicketCount());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertFalse(screen.isFinishing());
		Method complete = android.getClass().getMethod("complete");
		complete.setAccessible(true);
		complete.invoke(android);
		assertTrue(screen.isFinishing());
	}
}
