package com.galmeto.meshow.data;

/**
 * One gift of the room's lucky-star list: the gift, the user leading it, and how far the count
 * has come towards the target.
 */
public final class RankItem {
	public int giftId;
	public String giftName;
	public String giftIcon;
	public int userId;
	public String nickname;
	public long count;
	public long target;

	/** The share of the target reached, from 0 up; 0 while no target is known. */
	public final double getProgress() {
		if (target <= 0) {
			return 0;
		}
		return (double) count / target;
	}
}
