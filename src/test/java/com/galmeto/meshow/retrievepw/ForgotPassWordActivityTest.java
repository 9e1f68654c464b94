/*
 * Tests binding a phone to the logged-in account through ForgotPassWordActivity and
 * VerifyCodeActivity. setUp logs alice in through a login task and waits until a token is stored.
 * Each test opens the forgot screen, submits PHONE to reach the code screen, and checks toasts,
 * alert dialogs, result codes and finishing. Every activity is opened through open(), which
 * records its controller. Index 0 is always the forgot screen, index 1 the code screen once it is
 * opened, and tearDown destroys them all.
 */
package com.galmeto.meshow.retrievepw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone to the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPassWordActivityTest {

	/**
	 * Backend.smsCodeFor looks up the code sent to this number.
	 */
	private static final String PHONE = "13800000004";

	/**
	 * Kept in opening order. Tests reach screens by index and may remove one that they tear down
	 * themselves.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.getInstance().logout();
		// Reset along with the logout, so the login task below starts from a known state.
		UserSettings.getInstance().setLoginType(0);
		Backend.addUser("alice", "secret1", "Alice", null);
		// The login task runs asynchronously, so the wait for a token is what proves it finished.
		HttpTaskManager.getInstance().newLoginTask(MeshowUtils.buildEncodedCredentials("alice", "secret1"));
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return UserSettings.getInstance().getToken() != null;
			}
		}));
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		return c.get();
	}

	private ForgotPassWordActivity openForgot() {
		return open(ForgotPassWordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForgotPassWordActivity.class));
	}



	/**
	 * Polls the latest AlertDialog until it is showing with exactly this message. String.valueOf
	 * turns a null message into "null", so the wait keeps going and does not throw.
	 */
	private static AlertDialog waitForAlert(final String message) {
		assertTrue(message, Wait.until(new Wait.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private VerifyCodeActivity requestCode(ForgotPassWordActivity forgot) {
		forgot.phoneInput.setText(PHONE);
		// Next with a valid number starts VerifyCodeActivity and passes the number in the "phone"
		// extra.
		forgot.nextButton.performClick();
		Intent verify = Wait.nextStarted(forgot);
		assertEquals(VerifyCodeActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals(PHONE, verify.getStringExtra("phone"));
		// The code screen covers this one.
		controllers.get(0).pause();
		// This controller becomes index 1 in controllers.
		return open(VerifyCodeActivity.class, verify);
	}

	@Test
	public void codeSentToThePhoneBindsItToTheUser() {
		ForgotPassWordActivity forgot = openForgot();
		VerifyCodeActivity verify = requestCode(forgot);
		// The forgot screen clears the typed number once the code screen is started.
		assertEquals("", forgot.phoneInput.getText().toString());

		String code = Backend.smsCodeFor(PHONE);
		// Picks a code that is surely wrong. If the real code is "111111", "222222" is typed,
		// otherwise "111111".
		verify.codeInput.setText(code.equals("111111") ? "222222" : "111111");
		verify.nextButton.performClick();
		Wait.forToast(verify.getString(R.string.kk_error_not_code));
		// A wrong code only shows a toast and keeps the code screen open.
		assertFalse(verify.isFinishing());

		verify.codeInput.setText(code);
		verify.nextButton.performClick();
		Wait.forToast(verify.getString(R.string.more_count_bind_success_phone));
		assertEquals(PHONE, UserSettings.getInstance().getPhoneNum());
		assertTrue(verify.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		// The code screen's result is delivered by hand. The forgot screen finishes on RESULT_OK.
		shadowOf(forgot).receiveResult(new Intent(forgot, VerifyCodeActivity.class), Activity.RESULT_OK, null);
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void emptyOrMalformedNumberIsNotAPhone() {
		ForgotPassWordActivity forgot = openForgot();
		// Both an empty number and a short one are rejected with the same toast.
		for (String typed : new String[] { "", "12345" }) {
			// Clears toasts from the previous pass, so its toast cannot satisfy this wait.
			ShadowToast.reset();
			forgot.phoneInput.setText(typed);
			forgot.nextButton.performClick();
			Wait.forToast(forgot.getString(R.string.kk_error_not_phone));
		}
		// No screen was started for either input.
		assertEquals(null, shadowOf(forgot).getNextStartedActivity());
	}

	@Test
	public void usedUpCodesShowTheLimitDialogOnBothScreens() {
		// With these limits the first code request goes through and a further one is refused, as
		// the test goes on to check.
		Backend.setLimits(1, 3, 5);
		ForgotPassWordActivity forgot = openForgot();
		final VerifyCodeActivity verify = requestCode(forgot);

		// The minute runs out (fast-forwarded); a new code is refused.
		verify.remainingSeconds = 0;
		// Setting the remaining seconds to 0 lets the countdown end. The button is re-enabled
		// asynchronously.
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return verify.getCodeButton.isEnabled();
			}
		}));
		verify.getCodeButton.performClick();
		AlertDialog limit = waitForAlert(verify.getString(R.string.bind_phone_count_limit));
		limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dismissal posted by the button click before checking that the dialog is hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(limit.isShowing());

		// Destroys the code screen at index 1 and brings the forgot screen back to the foreground.
		controllers.remove(1).pause().stop().destroy();
		controllers.get(0).resume();
		forgot.phoneInput.setText(PHONE);
		forgot.nextButton.performClick();
		// The same limit dialog appears when a code is requested again from the first screen.
		waitForAlert(forgot.getString(R.string.bind_phone_count_limit));
	}
}
