/*
 * Button handler for one VIP kind row; the stored highlight flag picks which price list
 * VipShop.showPriceList opens.
 */
package com.galmeto.meshow.shop;

import android.view.View;

final class VipTypeClickListener implements View.OnClickListener {
	private VipShop shop;
	private boolean highlight;

	VipTypeClickListener(VipShop shop, boolean highlight) {
		this.shop = shop;
		this.highlight = highlight;
	}

	@Override
	public final void onClick(View v) {
		shop.showPriceList(highlight);
	}
}
