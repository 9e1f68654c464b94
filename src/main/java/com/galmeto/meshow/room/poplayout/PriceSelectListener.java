package com.galmeto.meshow.room.poplayout;

/**
 * Told which VIP offer was tapped in a VipListPopup: from the highlight list or not, its
 * duration in months (-1 = forever) and its price.
 */
public interface PriceSelectListener {
	void onPriceSelected(boolean highlight, int duration, int price);
}
