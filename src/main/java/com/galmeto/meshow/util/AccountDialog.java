package com.galmeto.meshow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.R;

/**
 * Shown instead of the balance notice while the account is not complete (no phone bound):
 * asks the user to bind a phone first. Its OK opens the phone binding screen with the room id;
 * cancel closes it.
 */
public class AccountDialog {

	static final String BIND_PHONE = "com.galmeto.meshow.retrievepw.ForgotPassWordActivity";

	private final Activity activity;
	private final int roomId;
	private final int userId;
	private AlertDialog dialog;

	public AccountDialog(Activity activity, int roomId, int userId) {
		this.activity = activity;
		this.roomId = roomId;
		this.userId = userId;
	}

	public void show() {
		if (activity.isFinishing()) {
			return;
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.kk_account_bind_phone_first)
				.setPositiveButton(R.string.kk_ok, new AccountDialogOkListener(this))
				.setNegativeButton(R.string.kk_cancel, null)
				.create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	void openBinding() {
		Intent intent = new Intent();
		intent.setClassName(activity, BIND_PHONE);
		intent.putExtra("roomid", roomId);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}
}

final class AccountDialogOkListener implements DialogInterface.OnClickListener {

	private AccountDialog owner;

	AccountDialogOkListener(AccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.openBinding();
	}
}
