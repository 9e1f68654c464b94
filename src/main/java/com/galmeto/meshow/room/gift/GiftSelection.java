package com.galmeto.meshow.room.gift;

/**
 * A bag gift as offered in the gift panel: sending it spends the stock the user holds rather than
 * money. The stock is the remaining count of the TimedGift.
 */
public class GiftSelection extends TimedGift {

	public final long getStock() {
		return remainingTime;
	}

}
