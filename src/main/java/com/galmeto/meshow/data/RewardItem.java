package com.galmeto.meshow.data;

/**
 * One choice of the reward list: the amount and its description.
 */
public final class RewardItem {
	public int count;
	public String description;
}
