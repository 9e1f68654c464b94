package com.galmeto.meshow.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner the account screens show while a request runs. It is not dismissed by a touch
 * outside it.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
