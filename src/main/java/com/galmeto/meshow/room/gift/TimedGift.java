package com.galmeto.meshow.room.gift;

/**
 * A gift the user holds for a limited number of sends (a bag gift). remainingTime is that number;
 * at 0 or below the gift is used up and GiftCategory.updateGift drops it.
 */
public class TimedGift extends Gift {
	long remainingTime;


}
