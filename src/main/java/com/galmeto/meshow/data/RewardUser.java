package com.galmeto.meshow.data;

/**
 * A user who rewarded a dynamic, as listed by TopUserParser.
 */
public final class RewardUser {
	public String avatarUrl;
	public String nickname;
	public int rewardCount;
	public int richLevel;
	public int gender;
}
