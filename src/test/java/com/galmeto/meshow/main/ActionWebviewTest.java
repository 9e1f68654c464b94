package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10, job 7: a web screen loads the page it is given, which the service host serves. */
@RunWith(RobolectricTestRunner.class)
public class ActionWebviewTest {

	@Test
	public void applyPageLoadsForTheUser() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		Backend.addOpenUser("host-web", "Wen");
		assertTrue(Wait.logIn("host-web"));
		// As the room's "apply to go live" item opens it.
		String url = ApiHelper.getApplyActorUrl();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionWebview.class)
				.putExtra(ActionWebview.EXTRA_URL, url).putExtra(ActionWebview.EXTRA_TITLE, "Go live");
		ActionWebview screen = Robolectric.buildActivity(ActionWebview.class, intent).setup().get();
		assertEquals("Go live", ((TextView) ((LinearLayout) screen.webView.getParent()).getChildAt(0)).getText());
		assertEquals(url, shadowOf(screen.webView).getLastLoadedUrl());

		// What the web view gets there: the service host's page for this user.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, con.getResponseCode());
		InputStream in = con.getInputStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page, page.contains("Welcome, Wen."));

		// Without a page to load the screen closes.
		intent.removeExtra(ActionWebview.EXTRA_URL);
		assertTrue(Robolectric.buildActivity(ActionWebview.class, intent).setup().get().isFinishing());
	}
}
