package com.galmeto.meshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.meshow.R;

/**
 * Tells the user the level and experience a login earned. listener, when set before show, runs
 * when the dialog closes (by its button or by back).
 */
public class LevelUpDialog {

	public DialogInterface.OnDismissListener listener;

	private final Context context;
	private final int level;
	private final int exp;
	private AlertDialog dialog;

	public LevelUpDialog(Context context, int level, int exp) {
		this.context = context;
		this.level = level;
		this.exp = exp;
	}

	public void show() {
		dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(context.getString(R.string.kk_level_up_info, level, exp))
				.setPositiveButton(R.string.kk_ok, null)
				.create();
		if (listener != null) {
			dialog.setOnDismissListener(listener);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
