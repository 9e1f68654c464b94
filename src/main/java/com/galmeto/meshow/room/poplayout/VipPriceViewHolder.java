/*
 * Holds one VIP price row's duration, price and promotion views; VipPriceAdapter fills it and
 * stores it as the row's tag.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.ImageView;
import android.widget.TextView;

final class VipPriceViewHolder {

	TextView durationView;
	TextView priceView;
	ImageView promotionIcon;
	
	VipPriceViewHolder(VipPriceAdapter vippriceadapter) {
	}
}
