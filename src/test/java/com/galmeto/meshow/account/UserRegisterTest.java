/*
 * Runs the registration screens under Robolectric against Backend: the phone path, where
 * UserRegister asks for a code, PhoneRegisterVerify checks it and RegisterSuccess names the user;
 * the user-name path; and their checks and failure messages. Every screen is opened through open,
 * which records its controller so tearDown destroys all of them in the order opened. Intents a
 * screen starts are read with Wait.nextStarted or the shadow and then opened by hand, and results
 * go back through receiveResult. setUp gives each test an empty Backend, a logged-out session,
 * login type 0 and no stored accounts.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Registering by phone (with its code) and by user name. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {

	/**
	 * Registered in the main phone test; the phone-tab test binds it to Bob beforehand so it
	 * counts as already in use.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * Every controller opened in a test, in the order opened, so tearDown can destroy each one.
	 */
	private final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.getInstance().logout();
		UserSettings.getInstance().setLoginType(0);
		AccountStore store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
		for (Object account : store.getAccounts()) {
			store.removeAccount((String) account);
		}
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Registers the controller before returning the screen, so nothing opened through here is left
	 * alive after the test.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** As UserLogin's register button opens it from a room's login. */
	private UserRegister openFromRoomLogin() {
		return open(UserRegister.class, new Intent(RuntimeEnvironment.getApplication(), UserRegister.class)
				.putExtra("backClass", "com.galmeto.meshow.go").putExtra("roomId", 10001));
	}



	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The idle runs the click's posted work, so toasts and started intents can be read right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Static, with the test passed in, because it needs the test's controllers and its open; it
	 * returns the code screen already set up.
	 */
	private static PhoneRegisterVerify sendCode(UserRegisterTest test, UserRegister register, String phone) {
		register.phoneInput.setText(phone);
		register.nextButton.performClick();
		Intent verify = Wait.nextStarted(register);
		assertEquals(PhoneRegisterVerify.class.getName(), verify.getComponent().getClassName());
		// The extra key must match the full name the code screen reads, or the number would not
		// reach it.
		assertEquals(phone, verify.getStringExtra("com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber"));
		// The code screen covers the register screen.
		test.controllers.get(test.controllers.size() - 1).pause();
		return test.open(PhoneRegisterVerify.class, verify);
	}

	@Test
	public void phoneRegistrationVerifiesTheCodeNamesTheUserAndGoesBackToTheRoom() {
		UserRegister register = openFromRoomLogin();
		PhoneRegisterVerify verify = sendCode(this, register, PHONE);

		// smsCodeFor gives the code Backend issued for this number.
		verify.codeInput.setText(Backend.smsCodeFor(PHONE));
		verify.nextButton.performClick();
		Intent success = Wait.nextStarted(verify);
		assertEquals(RegisterSuccess.class.getName(), success.getComponent().getClassName());
		assertTrue(verify.isFinishing());
		// The code screen finishes with RESULT_OK; the test passes that result to the register
		// screen by hand, and it finishes in turn.
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		shadowOf(register).receiveResult(new Intent(register, PhoneRegisterVerify.class), Activity.RESULT_OK, null);
		assertTrue(register.isFinishing());

		RegisterSuccess done = open(RegisterSuccess.class, success);
		// The server's password for the phone is stored, so the next login can use it.
		assertEquals(PHONE, AccountStore.getInstance(done).getAccounts().get(0));
		assertNotNull(AccountStore.getInstance(done).getPassword(PHONE));
		assertEquals(String.valueOf(UserSettings.getInstance().getActorId()),
				((TextView) done.findViewById(R.id.user_id)).getText().toString());

		// A word of the words list is refused; a clean name with a sex is saved on the server.
		done.nickNameEdit.setText("theadmin");
		click(done, R.id.login);
		assertEquals(done.getString(R.string.kk_user_register_account_has_sensitive_sre), ShadowToast.getTextOfLatestToast());
		assertFalse(done.isFinishing());
		done.nickNameEdit.setText("Lily");
		// A sex has to be picked as well before the name is saved.
		click(done, R.id.woman_choice);
		click(done, R.id.login);

		Intent back = Wait.nextStarted(done);
		assertEquals("com.galmeto.meshow.go", back.getAction());
		assertEquals(10001, back.getIntExtra("roomId", -1));
		assertTrue(done.isFinishing());
	}

	@Test
	public void phoneTabToldAboutUsedPhonesAndUsedUpCodesAndShowsTheAgreement() {
		Backend.addUser(null, null, "Bob", PHONE);
		// With these limits the second code request for the same new number below is refused with
		// the limit-count dialog.
		Backend.setLimits(1, 3, 5);
		UserRegister register = openFromRoomLogin();

		register.phoneInput.setText(PHONE);
		register.nextButton.performClick();
		Wait.forToast(register.getString(R.string.kk_register_failed_used));

		register.phoneInput.setText("13800000002");
		register.nextButton.performClick();
		Wait.nextStarted(register);
		// Second request for the same number, this time refused.
		register.nextButton.performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.text) != null;
			}
		}));
		Dialog limit = ShadowDialog.getLatestDialog();
		assertEquals(register.getString(R.string.kk_register_failed_limit_count),
				((TextView) limit.findViewById(R.id.text)).getText().toString());
		// OK only closes the dialog; the register screen stays.
		limit.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(limit.isShowing());

		((android.view.View) register.phoneInput.getParent()).findViewById(R.id.agreement2).performClick();
		assertEquals(ServiceAgreementActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void verifyScreenRefusesAWrongCodeRestartsTheCountdownOnResendAndDialsTheHotline() {
		final PhoneRegisterVerify verify = sendCode(this, openFromRoomLogin(), PHONE);
		// The button text shown at the start of a 60-second countdown.
		final String countdown = verify.getString(R.string.kk_get_code_countdown, 60);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return countdown.equals(verify.getCodeButton.getText().toString());
			}
		}));
		assertFalse(verify.getCodeButton.isEnabled());

		String code = Backend.smsCodeFor(PHONE);
		// A code sure to differ from the issued one: "222222" if that is "111111", otherwise
		// "111111".
		verify.codeInput.setText(code.equals("111111") ? "222222" : "111111");
		verify.nextButton.performClick();
		Wait.forToast(verify.getString(R.string.kk_register_failed_verify_error));
		assertFalse(verify.isFinishing());

		// The minute runs out (fast-forwarded); the button offers a new code, which restarts it.
		verify.countdownSeconds = 0;
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return verify.getCodeButton.isEnabled();
			}
		}));
		verify.getCodeButton.performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return countdown.equals(verify.getCodeButton.getText().toString());
			}
		}));

		click(verify, R.id.service_hotline);
		Intent dial = shadowOf(verify).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		// Dialling is an ACTION_VIEW of a tel: URI built from the hotline number resource.
		assertEquals("tel:" + verify.getString(R.string.kk_service_hotline_number), dial.getDataString());
	}

	@Test
	public void registerSuccessChecksTheNickname() {
		// Opened with no extras: the name checks need no session.
		RegisterSuccess done = open(RegisterSuccess.class, new Intent(RuntimeEnvironment.getApplication(), RegisterSuccess.class));
		// " ab " has 4 characters yet gets the 3-character minimum tip, so the spaces are not
		// counted; "123456" is refused for being only digits.
		String[][] cases = {
				{ "", done.getString(R.string.kk_name_cant_null) },
				{ " ab ", done.getString(R.string.kk_nick_name_length_min_tip, 3) },
				{ "official fan", done.getString(R.string.kk_user_register_account_has_sensitive_sre) },
				{ "meshowExampleLive", done.getString(R.string.kk_user_register_account_has_sensitive_sre) },
				{ "123456", done.getString(R.string.kk_name_series_number) } };
		for (String[] c : cases) {
			done.nickNameEdit.setText(c[0]);
			// The back key checks the name as the button does.
			done.onBackPressed();
			// The name is the assertion's message, so a failure names the case that broke.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertFalse(done.isFinishing());
		}
	}

	@Test
	public void userNameRegistrationLogsTheUserInAndOpensRegisterSuccess() {
		UserRegister register = openFromRoomLogin();
		click(register, R.id.user_name_register);
		// Page 1 of the pager holds the user-name form.
		assertEquals(1, register.viewPager.getCurrentItem());
		EditText name = (EditText) register.findViewById(R.id.user_name_edit);
		EditText password = (EditText) register.findViewById(R.id.password_edit);
		name.setText("Lily_88");
		password.setText("secret1");
		click(register, R.id.submit_button);

		Intent success = Wait.nextStarted(register);
		assertEquals(RegisterSuccess.class.getName(), success.getComponent().getClassName());
		assertEquals("com.galmeto.meshow.go", success.getStringExtra("backClass"));
		assertEquals(register.getString(R.string.kk_register_success), ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		String id = String.valueOf(UserSettings.getInstance().getActorId());
		// The stored account is the actor id, not the name typed.
		assertEquals(id, AccountStore.getInstance(register).getAccounts().get(0));

		// Logged in: the session the server gave lets the new user rename itself.
		RegisterSuccess done = open(RegisterSuccess.class, success);
		// The name comes back lowercased: "Lily_88" shows as "lily_88".
		assertEquals("lily_88", done.nickNameEdit.getText().toString());
		done.nickNameEdit.setText("Lily Rose");
		click(done, R.id.login);
		Intent back = Wait.nextStarted(done);
		assertEquals("com.galmeto.meshow.go", back.getAction());
		assertEquals(10001, back.getIntExtra("roomId", -1));

		// The stored account logs in with the password chosen here.
		UserLogin login = open(UserLogin.class, new Intent(RuntimeEnvironment.getApplication(), UserLogin.class)
				.putExtra("backClass", "com.galmeto.meshow.go").putExtra("roomId", 10001));
		assertEquals(id, login.accountEdit.getText().toString());
		login.loginButton.performClick();
		assertEquals(10001, Wait.nextStarted(login).getIntExtra("roomId", -1));
	}

	@Test
	public void userNameAndPasswordRulesAndNoNetworkAreTold() {
		UserRegister register = openFromRoomLogin();
		click(register, R.id.user_name_register);
		EditText name = (EditText) register.findViewById(R.id.user_name_edit);
		EditText password = (EditText) register.findViewById(R.id.password_edit);
		// Each case is one rule: "ab" has 2 characters, under 3; the 17-letter name is over 16 and
		// gets the same max tip as a password; "lily!", "bigadmin" and "meshowfan" are refused as
		// sensitive; "12345" is all digits; passwords of 5 and 17 characters miss the 6 to 16
		// range.
		String[][] cases = {
				{ "ab", "secret1", register.getString(R.string.account_length_min_tip, 3) },
				{ "abcdefghijklmnopq", "secret1", register.getString(R.string.pwd_length_tip_max, 16) },
				{ "lily!", "secret1", register.getString(R.string.kk_user_register_account_has_sensitive_sre) },
				{ "bigadmin", "secret1", register.getString(R.string.kk_user_register_account_has_sensitive_sre) },
				{ "meshowfan", "secret1", register.getString(R.string.kk_user_register_account_has_sensitive_sre) },
				{ "12345", "secret1", register.getString(R.string.kk_user_register_account_all_number) },
				{ "lily", "12345", register.getString(R.string.pwd_length_tip, 6) },
				{ "lily", "12345678901234567", register.getString(R.string.pwd_length_tip_max, 16) } };
		for (String[] c : cases) {
			name.setText(c[0]);
			password.setText(c[1]);
			click(register, R.id.submit_button);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}

		ConnectivityManager cm = (ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are both marked disconnected, so the screen finds no network at all.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		name.setText("lily");
		password.setText("secret1");
		click(register, R.id.submit_button);
		assertEquals(register.getString(R.string.kk_error_no_network), ShadowToast.getTextOfLatestToast());
		// Nothing was started, so no registration went out.
		assertTrue(shadowOf(register).getNextStartedActivity() == null);
	}
}
