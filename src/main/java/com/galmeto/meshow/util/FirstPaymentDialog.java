package com.galmeto.meshow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;

/**
 * The first-recharge offer, shown instead of the plain "not enough money" notice while the
 * account has not paid yet. Its recharge button opens PaymentMethods with the first-recharge
 * amount and the room (when one is given); cancel closes it. source tells where it was opened
 * (1 on entering a room or shop, -1 on a failed purchase).
 */
public class FirstPaymentDialog {

	static final String PAYMENT_METHODS = "com.galmeto.meshow.fillmoney.PaymentMethods";

	private final Activity activity;
	private final int source;
	private final int roomId;
	private AlertDialog dialog;

	public FirstPaymentDialog(Activity activity, int source) {
		this(activity, source, 0);
	}

	public FirstPaymentDialog(Activity activity, int source, int roomId) {
		this.activity = activity;
		this.source = source;
		this.roomId = roomId;
	}


	public void show() {
		if (activity.isFinishing()) {
			return;
		}
		int amount = UserSettings.getInstance().getFirstFillMoney();
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(activity.getString(R.string.kk_first_payment_info, amount))
				.setPositiveButton(R.string.kk_give_money, new FirstPaymentPayListener(this))
				.setNegativeButton(R.string.kk_cancel, null)
				.create();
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

	void openPayment() {
		Intent intent = new Intent();
		intent.setClassName(activity, PAYMENT_METHODS);
		intent.putExtra("PaymentMethods.amount", UserSettings.getInstance().getFirstFillMoney());
		if (roomId > 0) {
			intent.putExtra("PaymentMethods.roomid", roomId);
		}
		activity.startActivity(intent);
	}
}

final class FirstPaymentPayListener implements DialogInterface.OnClickListener {

	private FirstPaymentDialog owner;

	FirstPaymentPayListener(FirstPaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.openPayment();
	}
}
