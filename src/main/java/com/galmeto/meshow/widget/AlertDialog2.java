package com.galmeto.meshow.widget;

import android.app.AlertDialog;
import android.content.Context;

/** The dialog AlertDialogBuilder creates: a title, a message and up to two buttons. */
public class AlertDialog2 extends AlertDialog {

	public AlertDialog2(Context context) {
		super(context);
	}
}
