package com.galmeto.meshow.data;

/**
 * One gift of the weekly star rank (task 10005025): its icon and name, its level (0 to 5, picks
 * the badge), its week rank, the count received and the count still needed.
 */
public final class GiftRankItem {
	public String imageUrl;
	public String name;
	public int rank;
	public int weekRank;
	public int count;
	public int needCount;
}
