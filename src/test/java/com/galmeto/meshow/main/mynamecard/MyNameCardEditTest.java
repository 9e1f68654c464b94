/*
 * Drives the own name card and its edit screen with Robolectric against Backend and UploadHost.
 * One test walks from NameCard to MyNameCardEdit, picks an avatar, and writes a PNG into the
 * picker's output file. It then checks that the upload reaches UploadHost and that the card shows
 * the image after it comes back. Activities are handed over by hand: the intent from
 * Wait.nextStarted builds the next activity, and results are delivered with receiveResult. The
 * other test renames the user twice through the name dialog.
 */
package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.Wait;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.standin.Backend;
import com.galmeto.standin.StandIns;
import com.galmeto.standin.UploadHost;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A new avatar picked on the edit screen is uploaded and shows on the own card. */
@RunWith(RobolectricTestRunner.class)
public class MyNameCardEditTest {

	/**
	 * Destroyed in tearDown after the editor, if it was ever built.
	 */
	private ActivityController<NameCard> card;
	/**
	 * Set to null once the first test has destroyed it itself, so tearDown does not destroy it a
	 * second time.
	 */
	private ActivityController<MyNameCardEdit> edit;

	@Before
	public void setUp() throws Exception {
		// Makes the shadowed environment report external storage as mounted to code that checks
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIns.start();
		Backend.reset();
		UserSettings.release();
		UserSettings.init2(RuntimeEnvironment.getApplication());
		// Every test starts logged in as this user.
		Backend.addOpenUser("host-avatar", "Ava");
		assertTrue(Wait.logIn("host-avatar"));
	}

	@After
	public void tearDown() {
		if (edit != null) {
			edit.pause().stop().destroy();
		}
		if (card != null) {
			card.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedAvatarIsUploadedAndShownOnTheCard() throws Exception {
		// isRoomIn together with the user's own actor id opens the own card, and its operation
		// button leads to the editor.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCard.class).putExtra("isRoomIn", true)
				.putExtra("userid", UserSettings.getInstance().getActorId());
		card = Robolectric.buildActivity(NameCard.class, intent).setup();
		final NameCard nameCard = card.get();
		nameCard.findViewById(R.id.opreation_bt).performClick();
		Intent editIntent = Wait.nextStarted(nameCard);
		// The card is paused and stopped as if the editor covered it. It is resumed only after the
		// result is delivered.
		card.pause().stop();
		edit = Robolectric.buildActivity(MyNameCardEdit.class, editIntent).setup();
		final MyNameCardEdit editor = edit.get();

		editor.findViewById(R.id.avatar).performClick();
		// The second item of the avatar dialog starts a GET_CONTENT pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = Wait.nextStarted(editor);
		assertEquals("android.intent.action.GET_CONTENT", pick.getAction());
		// The picker crops into the file it was given.
		Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		// A 7 by 5 bitmap encoded as PNG. The width 7 is what the card check looks for later.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The editor chose the output file and passed its Uri in the "output" extra. Writing there
		// stands in for the picker's crop.
		FileOutputStream out = new FileOutputStream(((Uri) pick.getParcelableExtra("output")).getPath());
		out.write(png.toByteArray());
		out.close();
		// The result data is null. The editor has to read the image from the file it gave the
		// picker.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
		// The upload dialog is showing as soon as the result arrives. It is dismissed once the
		// avatar URL is set.
		assertTrue(editor.uploadDialog.isShowing());
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				return UserSettings.getInstance().getAvatarUrl() != null;
			}
		}));
		assertFalse(editor.uploadDialog.isShowing());
		final String url = UserSettings.getInstance().getAvatarUrl();
		// UploadHost must hold exactly the PNG bytes that were written.
		assertArrayEquals(png.toByteArray(), UploadHost.file(url));

		// Back on the card, it loads the profile again and shows the new avatar.
		editor.onBackPressed();
		// The result code the editor set when back was pressed is forwarded to the card.
		shadowOf(nameCard).receiveResult(editIntent, shadowOf(editor).getResultCode(), null);
		edit.pause().stop().destroy();
		edit = null;
		// Resumed after the result, in the same order Android delivers onActivityResult before
		// onResume.
		card.start().resume();
		final ImageView avatar = (ImageView) nameCard.findViewById(R.id.avatar);
		assertTrue(Wait.until(new Wait.Condition() {
			public boolean holds() {
				// A width of 7 tells the uploaded image apart from any default drawable.
				return avatar.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7;
			}
		}));
	}

	/** Types the name into the editor's name dialog and presses OK; waits until the editor shows it. */
	private static void rename(MyNameCardEdit editor, final String name) {
		// Clicking the shown nickname opens the name dialog, whose view is the EditText.
		final TextView shown = (TextView) editor.findViewById(R.id.nick_name);
		shown.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The name is the failure message, so a timeout shows which rename stalled.
		assertTrue(name, Wait.until(() -> name.equals(shown.getText().toString())));
	}

	@Test
	public void aNameChangedInCaseOnlyIsSaved() {
		int me = UserSettings.getInstance().getActorId();
		edit = Robolectric.buildActivity(MyNameCardEdit.class,
				new Intent(RuntimeEnvironment.getApplication(), MyNameCardEdit.class)).setup();
		// The second rename differs from the first only in case. The backend ends with "Ava" only
		// if that change is saved as well.
		rename(edit.get(), "ava");
		rename(edit.get(), "Ava");
		assertEquals("Ava", Backend.nickname(me));
	}
}
