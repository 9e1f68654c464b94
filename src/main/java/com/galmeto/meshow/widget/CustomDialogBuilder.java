/*
 * Stores the parts of a confirm dialog, and create passes them to a platform AlertDialog.Builder,
 * joining message and subMessage into one text. Only buttons whose text was set appear, each with
 * the listener passed alongside it, which may be null. The colour of the positive button is
 * applied through ButtonColorListener when the dialog shows.
 */
package com.galmeto.meshow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Builds the account screens' confirm dialog: a title, a message with an optional sub-message
 * line, and two buttons. buttonColorId, when set, colours the positive button's text.
 */
public class CustomDialogBuilder {

	private final Context context;

	public String title;
	public String message;
	public boolean showSubMessage;
	public String subMessage;
	public int buttonColorId;

	private CharSequence positiveText;
	private DialogInterface.OnClickListener positiveListener;
	private CharSequence negativeText;
	private DialogInterface.OnClickListener negativeListener;
	private boolean cancelable = true;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public CustomDialogBuilder setTitle(int resId) {
		title = context.getString(resId);
		return this;
	}

	public CustomDialogBuilder setMessage(int resId) {
		message = context.getString(resId);
		return this;
	}

	public CustomDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public CustomDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		positiveText = context.getString(resId);
		positiveListener = listener;
		return this;
	}

	public CustomDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		negativeText = context.getString(resId);
		negativeListener = listener;
		return this;
	}

	public AlertDialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		String text = message;
		if (showSubMessage && subMessage != null) {
			// Example: a message of Delete? and a subMessage of Undo later become Delete?, a line
			// break, then Undo later; with no message the subMessage stands alone, and with
			// showSubMessage false the subMessage is left out.
			text = (text == null ? "" : text + "\n") + subMessage;
		}
		if (text != null) {
			builder.setMessage(text);
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		builder.setCancelable(cancelable);
		final AlertDialog dialog = builder.create();
		// Zero means no colour was chosen; otherwise the resource is resolved to a colour now, at
		// create time.
		if (buttonColorId != 0) {
			dialog.setOnShowListener(new ButtonColorListener(dialog, context.getResources().getColor(buttonColorId)));
		}
		return dialog;
	}
}

/** Colours the positive button once the dialog is shown and the button exists. */
final class ButtonColorListener implements DialogInterface.OnShowListener {

	private AlertDialog dialog;
	private int color;

	ButtonColorListener(AlertDialog dialog, int color) {
		this.dialog = dialog;
		this.color = color;
	}

	@Override
	public void onShow(DialogInterface d) {
		// Reads the button from the dialog captured at construction, not from the callback
		// argument.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (button != null) {
			button.setTextColor(color);
		}
	}
}
