package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * Either button of the forced-exit dialog. With the button's URL the page opens in RoomActivities
 * (same extras as RoomActivityClickListener); the room is left either way.
 */
final class CommonExitButtonListener implements View.OnClickListener {
	private Dialog dialog;
	private Context context;
	private CharSequence url;
	private int roomId;

	CommonExitButtonListener(Dialog dialog, Context context, CharSequence url, int roomId) {
		this.dialog = dialog;
		this.context = context;
		this.url = url;
		this.roomId = roomId;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, RoomActivities.class);
			intent.putExtra("url", url.toString());
			intent.putExtra("roomid", roomId);
			context.startActivity(intent);
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
