package com.galmeto.meshow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An AlertDialog builder whose title, message and cancel listener are set through fields; create
 * applies them.
 */
public class MessageDialogBuilder extends AlertDialog.Builder {
	public String title;
	public String message;
	public DialogInterface.OnCancelListener cancelListener;

	public MessageDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialog create() {
		if (title != null)
			setTitle(title);
		if (message != null)
			setMessage(message);
		if (cancelListener != null)
			setOnCancelListener(cancelListener);
		return super.create();
	}
}
