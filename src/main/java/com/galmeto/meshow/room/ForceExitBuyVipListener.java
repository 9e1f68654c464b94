package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.shop.Shop;

/**
 * "Buy VIP" button of a forced-exit or entry-refused dialog: opens the shop on its VIP tab (tab 0,
 * as in ApiHelper.buildGiftBelongsDialog) and leaves the room.
 */
final class ForceExitBuyVipListener implements DialogInterface.OnClickListener {
	private Context context;
	private int roomId;

	ForceExitBuyVipListener(Context context, int roomId) {
		this.context = context;
		this.roomId = roomId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(context, Shop.class);
		intent.putExtra("tabIdx", 0);
		intent.putExtra("roomId", roomId);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
