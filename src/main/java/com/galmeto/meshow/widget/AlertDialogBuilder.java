/*
 * Collects the dialog's texts, buttons and listeners; create copies them onto a new AlertDialog2,
 * and show also displays it. Setters and the public fields write the same state, so whichever is
 * set last before create wins. create reads that state afresh on each call, so one builder can
 * produce several dialogs. A missing positive button falls back to content and contentListener,
 * and each button without a listener gets a DismissClickListener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds an AlertDialog2. title, message and content may also be set as fields. content, with
 * contentListener, is the label of the positive button when no positive button was set.
 * Buttons without a listener just close the dialog.
 */
public class AlertDialogBuilder {

	private final Context context;

	public String title;
	public String message;
	public String content;
	public DialogInterface.OnClickListener contentListener;
	public DialogInterface.OnCancelListener cancelListener;
	public DialogInterface.OnDismissListener onDismissListener;

	private CharSequence positiveText;
	private DialogInterface.OnClickListener positiveListener;
	private CharSequence negativeText;
	private DialogInterface.OnClickListener negativeListener;
	private boolean cancelable = true;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	public AlertDialogBuilder setTitle(int resId) {
		title = context.getString(resId);
		return this;
	}

	public AlertDialogBuilder setTitle(CharSequence text) {
		// A null text clears the title, so create then leaves the dialog without one.
		title = text == null ? null : text.toString();
		return this;
	}

	public AlertDialogBuilder setMessage(int resId) {
		message = context.getString(resId);
		return this;
	}

	public AlertDialogBuilder setMessage(CharSequence text) {
		message = text == null ? null : text.toString();
		return this;
	}

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(context.getString(resId), listener);
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(context.getString(resId), listener);
	}

	public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public AlertDialog2 create() {
		AlertDialog2 dialog = new AlertDialog2(context);
		if (title != null) {
			dialog.setTitle(title);
		}
		if (message != null) {
			dialog.setMessage(message);
		}
		// Example: with no setPositiveButton call and content set to a label, the positive button
		// shows that label and calls contentListener; once setPositiveButton has given a text,
		// content is ignored.
		CharSequence okText = positiveText;
		DialogInterface.OnClickListener okListener = positiveListener;
		if (okText == null && content != null) {
			okText = content;
			okListener = contentListener;
		}
		if (okText != null) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, wrap(okListener));
		}
		if (negativeText != null) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, wrap(negativeListener));
		}
		// One flag drives both the back key and the touch outside, so a dialog that may be
		// cancelled also closes on an outside touch.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		// Listeners are set only when present, so a null field leaves the dialog's default
		// behaviour in place.
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		if (onDismissListener != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
		return dialog;
	}

	public AlertDialog2 show() {
		AlertDialog2 dialog = create();
		dialog.show();
		return dialog;
	}

	/**
	 * A fresh DismissClickListener is made for each button; it only dismisses the dialog.
	 */
	private static DialogInterface.OnClickListener wrap(DialogInterface.OnClickListener listener) {
		return listener != null ? listener : new DismissClickListener();
	}
}

/** A button without a listener of its own closes the dialog. */
final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
