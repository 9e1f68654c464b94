/*
 * Passes an offer picked in the VipListPopup back to VipShop.confirmBuy, which closes the popup
 * and asks for confirmation.
 */
package com.galmeto.meshow.shop;

import com.galmeto.meshow.room.poplayout.PriceSelectListener;

final class VipPriceSelectListener implements PriceSelectListener {
	private VipShop shop;

	VipPriceSelectListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public final void onPriceSelected(boolean highlight, int duration, int price) {
		shop.confirmBuy(highlight, duration, price);
	}
}
