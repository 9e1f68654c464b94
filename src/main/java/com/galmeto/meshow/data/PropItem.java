package com.galmeto.meshow.data;

/**
 * One entry of a user's prop grid: a prop, a car (ucId), a ticket (ticketId) or a lucky id
 * (id, idType). status 1 is the one in use, 2 one that can be put to use. leftTime is in
 * milliseconds; -1 means it does not expire. propId and propType are the values sent when the
 * entry is put to use.
 */
public final class PropItem {
	public String name;
	public String photoUrl;
	public long leftTime;
	public long startTime;
	public int price;
	public int status;
	public int ucId;
	public int ticketId;
	public int id;
	public int idType;
	public int propId;
	public int propType;
}
