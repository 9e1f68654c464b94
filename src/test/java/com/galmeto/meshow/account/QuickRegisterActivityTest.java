/*
 * Drives QuickRegisterActivity under Robolectric through a registration made by one SMS. Each test
 * confirms the first dialog so the screen hands an SMS to the shadowed SmsManager, lets Backend
 * receive that text from a sender number, then fires the SMS's sent PendingIntent with a result
 * code so the registered SendReceiver passes the outcome on. After a good send the screen keeps
 * asking for a match with a delay before each request, and the tests step the main looper through
 * that delay. setUp gives every test an empty Backend, a logged-out session and no stored
 * accounts; controller and quick always name the live screen.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.main.SendReceiver;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Quick registration by one SMS, reported by SendReceiver. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterActivityTest {

	/**
	 * Sender number used for the matched SMS; matchErrorsShowTheirDialogs first binds it to an
	 * existing user to get the bound-by-other reply.
	 */
	private static final String PHONE = "13800000003";

	/**
	 * Always the controller of the screen now open: reopen and tearDown destroy through it, so it
	 * must be replaced whenever a new screen is built.
	 */
	private ActivityController<QuickRegisterActivity> controller;
	private QuickRegisterActivity quick;

	@Before
	public void setUp() throws Exception {
		// Order matters: StandIns first, then a clean Backend and a logged-out session, so no test
		// inherits a user, token or limit from another.
		StandIns.start();
		Backend.reset();
		UserSettings.getInstance().logout();
		AccountStore store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
		// Stored accounts are emptied so later checks on getAccounts().get(0) can only see the
		// account this test creates.
		for (Object account : store.getAccounts()) {
			store.removeAccount((String) account);
		}
		// Robolectric, running from the resource apk, does not register the manifest's receivers:
		// SendReceiver is registered here for the action the manifest gives it.
		RuntimeEnvironment.getApplication().registerReceiver(new SendReceiver(), new IntentFilter(MessageDialog.ACTION_SEND_SMS));
		// setup() takes the screen through create, start and resume, so the confirm prompt that
		// send() checks is already showing when a test begins.
		controller = Robolectric.buildActivity(QuickRegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuickRegisterActivity.class)).setup();
		quick = controller.get();
	}

	/**
	 * Starts again from the confirm prompt with a fresh screen; Backend is not reset here, so
	 * users and limits added earlier in the test stay in force.
	 */
	private void reopen() {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(QuickRegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuickRegisterActivity.class)).setup();
		quick = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// Idling after destroy runs whatever the destroy posted to the main looper before the next
		// test's setUp.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the message view of the custom dialog layout; a dialog without R.id.text makes the
	 * cast value null and getText throws, which is why pollUntilDialogSays checks the view first.
	 */
	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	private static String button(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Confirms the first dialog; returns the SMS handed to the radio. */
	private ShadowSmsManager.TextSmsParams send() {
		Dialog ask = ShadowDialog.getLatestDialog();
		// Checking the text first makes sure the OK clicked belongs to the confirm prompt and not
		// to some other dialog.
		assertEquals(quick.getString(R.string.kk_quick_register_info), text(ask));
		ask.findViewById(R.id.dialog_button_ok).performClick();
		// The idle lets the click's posted work run, so the SMS has been handed to SmsManager
		// before it is read back.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the most recent send is returned; null here means the click sent nothing and fails
		// the test.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertNotNull(sms);
		assertEquals(quick.getString(R.string.kk_quick_register_sms_number), sms.getDestinationAddress());
		return sms;
	}

	/** The radio reports the send with the result code given. */
	private static void radio(ShadowSmsManager.TextSmsParams sms, int resultCode) throws Exception {
		// PendingIntent.send with a code delivers the sent intent with that result code, e.g.
		// RESULT_OK or RESULT_ERROR_GENERIC_FAILURE, and the idle lets the receiver's work reach
		// the screen.
		sms.getSentIntent().send(RuntimeEnvironment.getApplication(), resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen waits 3 s before each match request; returns the dialog it ends with, if any. */
	private Dialog pollUntil(final Wait.Condition condition) {
		// Advancing the looper clock by 3 s releases the first delayed match request; if
		// Wait.until reports that the condition never held, the assertion fails the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(Wait.until(condition));
		return ShadowDialog.getLatestDialog();
	}

	private Dialog pollUntilDialogSays(final String message) {
		return pollUntil(new Wait.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				// No dialog yet, a hidden one, or one without the text view all count as not yet,
				// so the check never throws while the screen is still matching.
				return d != null && d.isShowing() && d.findViewById(R.id.text) != null && message.equals(text(d));
			}
		});
	}

	@Test
	public void sentSmsIsMatchedAndOpensRegisterSuccess() throws Exception {
		ShadowSmsManager.TextSmsParams sms = send();
		// Backend gets the text before the send is reported, so the sender is already known when
		// the screen starts matching.
		Backend.receiveSms(PHONE, sms.getText());
		radio(sms, Activity.RESULT_OK);
		Dialog registering = ShadowDialog.getLatestDialog();
		assertTrue(registering.isShowing());

		// The one-element array lets the anonymous condition hand back the intent it found, since
		// a local it captures must be effectively final.
		final Intent[] next = new Intent[1];
		pollUntil(new Wait.Condition() {
			public boolean holds() {
				// peek leaves the intent queued, so the condition can run many times without using
				// it up.
				return (next[0] = shadowOf(quick).peekNextStartedActivity()) != null;
			}
		});
		assertEquals(RegisterSuccess.class.getName(), next[0].getComponent().getClassName());
		// The string extra is only checked to contain the word password.
		assertTrue(next[0].getStringExtra("RegisterSuccess.udpd").contains("password"));
		assertTrue(quick.isFinishing());
		assertTrue(UserSettings.getInstance().getToken() != null);

		// The new account, with the password the server set, is remembered for the next login.
		ActivityController<RegisterSuccess> done = Robolectric.buildActivity(RegisterSuccess.class, next[0]).setup();
		// The actor id from the new session is the account name: RegisterSuccess shows it and
		// AccountStore lists it first.
		String id = String.valueOf(UserSettings.getInstance().getActorId());
		assertEquals(id, ((TextView) done.get().findViewById(R.id.user_id)).getText().toString());
		assertEquals(id, AccountStore.getInstance(quick).getAccounts().get(0));
		done.pause().stop().destroy();
		final ActivityController<UserLogin> login = Robolectric.buildActivity(UserLogin.class,
				new Intent(RuntimeEnvironment.getApplication(), UserLogin.class)).setup();
		// The login screen prefills the stored account and the click happens with no password
		// typed, so finishing proves the server's password was saved with it.
		assertEquals(id, login.get().accountEdit.getText().toString());
		login.get().loginButton.performClick();
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return login.get().isFinishing();
			}
		}));
		login.pause().stop().destroy();
	}

	@Test
	public void failedSendOffersTheOrdinaryRegistration() throws Exception {
		// A failed send skips matching and shows the failure dialog, whose OK button is labelled
		// for the ordinary registration.
		radio(send(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals(quick.getString(R.string.kk_quick_register_failed_info), text(failed));
		assertEquals(quick.getString(R.string.kk_register_common), button(failed, R.id.dialog_button_ok));
		failed.findViewById(R.id.dialog_button_ok).performClick();
		// getNextStartedActivity takes the intent off the queue, unlike the peek used while
		// polling.
		assertEquals(UserRegister.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quick.isFinishing());
	}

	@Test
	public void matchErrorsShowTheirDialogs() throws Exception {
		// 1280103: the sending phone is bound to another account.
		Backend.addUser(null, null, "Bob", PHONE);
		ShadowSmsManager.TextSmsParams sms = send();
		Backend.receiveSms(PHONE, sms.getText());
		radio(sms, Activity.RESULT_OK);
		pollUntilDialogSays(quick.getString(R.string.kk_quick_register_bind_by_other));

		// 1280104: the SMS came without a sender number.
		reopen();
		sms = send();
		Backend.receiveSms("", sms.getText());
		radio(sms, Activity.RESULT_OK);
		Dialog d = pollUntilDialogSays(quick.getString(R.string.kk_blank_user));
		assertEquals(quick.getString(R.string.kk_know), button(d, R.id.dialog_button_ok));

		// 1280105: too many registrations from this device this hour; the button closes the screen.
		reopen();
		Backend.setLimits(5, 0, 5);
		sms = send();
		// A number other than PHONE, which is still bound to Bob from the first case, so only the
		// limit can be the reason for the refusal.
		Backend.receiveSms("13800000009", sms.getText());
		radio(sms, Activity.RESULT_OK);
		d = pollUntilDialogSays(quick.getString(R.string.kk_quick_register_limit_hour));
		// In this case OK closes the screen instead of opening another one.
		d.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(quick.isFinishing());
	}
}
