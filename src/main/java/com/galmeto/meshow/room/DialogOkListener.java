package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * OK button of the gift-belongs dialog (ApiHelper.showGiftBelongsDialog): opens the page that
 * lifts the limit, if any. For limit types 1 (QQ VIP) and 2 (shop) from a room the page is started
 * for a result with that type as request code, so ChatRoom reconnects when it returns.
 */
public final class DialogOkListener implements View.OnClickListener {
	private Dialog dialog;
	private Intent intent;
	private Context context;
	private int isGiftLimited;

	public DialogOkListener(Dialog dialog, Intent intent, Context context, int isGiftLimited) {
		this.dialog = dialog;
		this.intent = intent;
		this.context = context;
		this.isGiftLimited = isGiftLimited;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (intent == null) {
			return;
		}
		if (isGiftLimited > 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, isGiftLimited);
		} else {
			context.startActivity(intent);
		}
	}
}
