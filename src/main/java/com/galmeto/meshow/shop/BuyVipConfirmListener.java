/*
 * Positive button of the VIP confirm dialog: it carries the chosen offer's prop id, duration and
 * price into VipShop.buyVip, which sends the request.
 */
package com.galmeto.meshow.shop;

import android.content.DialogInterface;

final class BuyVipConfirmListener implements DialogInterface.OnClickListener {
	private VipShop shop;
	private int propId;
	private int duration;
	private int price;

	BuyVipConfirmListener(VipShop shop, int propId, int duration, int price) {
		this.shop = shop;
		this.propId = propId;
		this.duration = duration;
		this.price = price;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		shop.buyVip(propId, duration, price);
	}
}
