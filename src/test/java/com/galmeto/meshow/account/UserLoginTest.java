/*
 * Exercises UserLogin under Robolectric against Backend: logging in from a room or from the main
 * screen, the level-award dialog, local checks and server errors, the dropdown of stored accounts,
 * and the field buttons. Each test adds its users to Backend, opens the screen through open or
 * openFromRoom, fills the fields and clicks, then idles the main looper or polls with Wait until
 * the screen starts another activity, shows a toast or dialog, or finishes. setUp resets Backend,
 * logs out, sets login type 0 and empties AccountStore, so any account the screen prefills comes
 * from a login made in the same test.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.model.LevelInfo;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.widget.LoadingDialog;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;
import com.galmeto.statistics.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and the stored accounts of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	/**
	 * Holds only the latest screen; tearDown destroys just that one, so a test that opens several
	 * must destroy the earlier ones itself.
	 */
	private ActivityController<UserLogin> controller;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		Backend.reset();
		UserSettings.getInstance().logout();
		// The login type is set back to 0 so no earlier test's type carries over.
		UserSettings.getInstance().setLoginType(0);
		AccountStore store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
		for (Object account : store.getAccounts()) {
			store.removeAccount((String) account);
		}
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As ChatRoom.goToLogin opens it. */
	private UserLogin openFromRoom(int roomId) {
		// backClass and roomId decide where a successful login goes: an implicit intent with
		// backClass as its action and the same roomId, as the tests assert.
		return open(new Intent(RuntimeEnvironment.getApplication(), UserLogin.class)
				.putExtra("backClass", "com.galmeto.meshow.go").putExtra("roomId", roomId));
	}

	private UserLogin open(Intent intent) {
		// Overwrites controller without destroying the screen it held; callers that open again
		// destroy the old one first.
		controller = Robolectric.buildActivity(UserLogin.class, intent).setup();
		return controller.get();
	}

	private static void login(UserLogin login, String account, String password) {
		login.accountEdit.setText(account);
		login.pwdEdit.setText(password);
		// The button must already be enabled by the typed text; a disabled button would make the
		// click do nothing and the test pass for the wrong reason.
		assertTrue(login.loginButton.isEnabled());
		login.loginButton.performClick();
		// The idle runs what the click posted, so a toast from a local check can be read right
		// after.
		shadowOf(Looper.getMainLooper()).idle();
	}


	private static String toastAfter(Wait.Condition condition) {
		// Fails the test if the condition never holds; otherwise returns the newest toast, which
		// the condition's event has just produced.
		assertTrue(Wait.until(condition));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginFromTheRoomStoresTheAccountAndGoesBackToThatRoom() {
		Backend.addUser("alice", "secret1", "Alice", null);
		UserLogin login = openFromRoom(10001);

		login(login, "alice", "secret1");
		Dialog loading = ShadowDialog.getLatestDialog();
		// Shown by the click (the reply may already have closed it).
		assertTrue(loading instanceof LoadingDialog);

		Intent back = Wait.nextStarted(login);
		assertEquals("com.galmeto.meshow.go", back.getAction());
		assertEquals(10001, back.getIntExtra("roomId", -1));
		assertTrue(login.isFinishing());
		// By the time the room intent is started, the reply has closed the loading dialog.
		assertFalse(loading.isShowing());
		assertEquals("alice", AccountStore.getInstance(login).getAccounts().get(0));
		// The password is stored too, which the stored-accounts test relies on to log in without
		// typing it.
		assertNotNull(AccountStore.getInstance(login).getPassword("alice"));
	}

	@Test
	public void loginWithoutRoomReopensMainActivityOnTheFragmentGiven() {
		Backend.addUser("alice", "secret1", "Alice", null);
		UserLogin login = open(new Intent(RuntimeEnvironment.getApplication(), UserLogin.class)
				.putExtra("Fragment", "mine"));

		login(login, "alice", "secret1");

		// With no roomId the screen goes back to MainActivity with CLEAR_TOP set and passes on the
		// Fragment extra, here "mine".
		Intent main = Wait.nextStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("mine", main.getStringExtra("Fragment"));
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(login.isFinishing());
	}

	@Test
	public void levelAwardOfTheLoginIsShownBeforeGoingBackToTheRoom() {
		UserLogin login = openFromRoom(10001);
		login.accountEdit.setText("alice");
		// No reply of the stand-in carries a level award yet (loginEx posts an empty LoginInfo):
		// the login result is posted here as it would come with one.
		LevelInfo award = new LevelInfo();
		// Level 3 and exp 120 are the two values the screen formats into kk_level_up_info.
		award.level = 3;
		award.exp = 120;
		// The LevelInfo travels as the last argument of the message; the idle then delivers it to
		// the screen on the main looper.
		EventBus.getInstance().post(new Message2(10001013, 0, -2, "credentials", null, award));
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.kk_level_up_info, 3, 120), String.valueOf(shadowOf(dialog).getMessage()));
		// The screen waits on the dialog: it does not finish or leave until the positive button is
		// clicked.
		assertFalse(login.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals("com.galmeto.meshow.go", back.getAction());
		assertEquals(10001, back.getIntExtra("roomId", -1));
		assertTrue(login.isFinishing());
	}

	@Test
	public void shortFieldsWrongPasswordAndOtherErrorsAreTold() {
		final int id = Backend.addUser("alice", "secret1", "Alice", null);
		final UserLogin login = openFromRoom(10001);

		// "al" has 2 characters, under the 3-character minimum; "12345" below has 5, under the 6
		// minimum.
		login(login, "al", "secret1");
		assertEquals(login.getString(R.string.account_length_min_tip, 3), ShadowToast.getTextOfLatestToast());
		login(login, "alice", "12345");
		assertEquals(login.getString(R.string.pwd_length_tip, 6), ShadowToast.getTextOfLatestToast());
		// Both short inputs are refused before any request, so no loading dialog was ever shown.
		assertEquals(null, ShadowDialog.getLatestDialog());

		login(login, "alice", "secret2");
		assertEquals(login.getString(R.string.kk_account_pwd_wrong), toastAfter(new Wait.Condition() {
			public boolean holds() {
				// The loading dialog closing means the server's reply has been handled, so the
				// toast read next is the reply's.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		// A wrong password keeps the screen open for another try.
		assertFalse(login.isFinishing());

		// A blocked account gets a code the screen has no toast for: the Retry/Cancel dialog.
		Backend.blockUser(id, true);
		login(login, "alice", "secret1");
		// Read once outside the condition so it can be compared on every poll.
		final String unknown = login.getString(R.string.kk_error_unknow);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && unknown.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}));
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.kk_retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(login.getString(R.string.kk_cancel), retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Retry logs in again with the same fields, and now the account may.
		Backend.blockUser(id, false);
		// The same account and password are still in the fields, so Retry needs no new input.
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(10001, Wait.nextStarted(login).getIntExtra("roomId", -1));
	}

	@Test
	public void storedAccountsArePrefilledListedPickedAndDeleted() {
		Backend.addUser("alice", "secret1", "Alice", null);
		Backend.addUser("bob", "secret2", "Bob", null);
		// Two earlier logins stored their accounts, bob last.
		UserLogin first = openFromRoom(10001);
		// Each login is waited out and its screen destroyed before the next open, because open
		// replaces controller without destroying.
		login(first, "alice", "secret1");
		Wait.nextStarted(first);
		controller.pause().stop().destroy();
		first = openFromRoom(10001);
		login(first, "bob", "secret2");
		Wait.nextStarted(first);
		controller.pause().stop().destroy();

		UserLogin login = openFromRoom(10001);
		// The newest stored account is prefilled; with a stored account the show-password button
		// is hidden and the dropdown is offered.
		assertEquals("bob", login.accountEdit.getText().toString());
		assertEquals(View.GONE, login.showPwdButton.getVisibility());
		assertEquals(View.VISIBLE, login.dropdownButton.getVisibility());

		// The dropdown lists both; picking alice fills her name and her saved secret.
		login.dropdownButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.dropdownWindow.isShowing());
		assertEquals(2, login.dropdownAdapter.getCount());
		// Rows run newest first: row 0 is bob, row 1 is alice.
		View aliceRow = login.dropdownAdapter.getView(1, null, null);
		assertEquals("alice", ((TextView) aliceRow.findViewById(R.id.textview)).getText().toString());
		aliceRow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("alice", login.accountEdit.getText().toString());
		// The field holds a fixed 12-star mask, not the saved password itself.
		assertEquals("************", login.pwdEdit.getText().toString());

		// Deleting bob asks first; confirmed, he is gone from the list and the store.
		login.dropdownButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getView builds row 0 again from the adapter, so its delete button acts on bob.
		login.dropdownAdapter.getView(0, null, null).findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Only the start is compared, so the message may carry more after the fixed text.
		assertTrue(String.valueOf(shadowOf(confirm).getMessage()).startsWith(login.getString(R.string.delete_account_info)));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AccountStore.getInstance(login).getAccounts().size());
		assertEquals("alice", AccountStore.getInstance(login).getAccounts().get(0));
		// The screen's own list shrinks along with the store.
		assertEquals(1, login.accountList.size());

		// The picked account logs in with its saved secret.
		login.loginButton.performClick();
		assertEquals(10001, Wait.nextStarted(login).getIntExtra("roomId", -1));
	}

	@Test
	public void fieldButtonsClearShowPasswordRegisterAndClose() {
		UserLogin login = openFromRoom(10001);
		login.accountEdit.setText("alice");
		login.pwdEdit.setText("secret1");

		login.showPwdButton.performClick();
		// Masking with TYPE_MASK_VARIATION keeps only the variation bits, leaving out the text
		// class bits the field also sets.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				login.pwdEdit.getInputType() & InputType.TYPE_MASK_VARIATION);
		login.showPwdButton.performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, login.pwdEdit.getInputType() & InputType.TYPE_MASK_VARIATION);

		login.deletePwdButton.performClick();
		assertEquals("", login.pwdEdit.getText().toString());
		login.pwdEdit.setText("secret1");
		// Clearing the account also clears the password and disables the login button.
		login.deleteAccountButton.performClick();
		assertEquals("", login.accountEdit.getText().toString());
		assertEquals("", login.pwdEdit.getText().toString());
		assertFalse(login.loginButton.isEnabled());

		login.findViewById(R.id.register_btn).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(UserRegister.class.getName(), register.getComponent().getClassName());
		// The register screen gets the same backClass and roomId, so a registration can also
		// return to room 10001.
		assertEquals("com.galmeto.meshow.go", register.getStringExtra("backClass"));
		assertEquals(10001, register.getIntExtra("roomId", -1));

		login.findViewById(R.id.login_close_btn).performClick();
		assertTrue(login.isFinishing());
	}
}
