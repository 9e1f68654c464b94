/*
 * Holds one category's id, name and a list of Gift objects, and updates or queries the gifts by
 * id. Identity and ordering use the id alone, which GiftManager relies on when it checks whether a
 * category already exists.
 */
package com.galmeto.meshow.room.gift;

import java.util.ArrayList;

public final class GiftCategory implements Comparable{
	private int id;
	private String name;
	private ArrayList gifts = new ArrayList();
		
	public final int getId() {
		return id;
	}
	
	public final void setId(int id) {
		this.id = id;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}

	public final ArrayList getGifts() {
		return gifts;
	}
	
	public final void addGift(Gift gift) {
		gifts.add(gift);
	}
	
	public final void replaceGifts(ArrayList list) {
		gifts.clear();
		gifts.addAll(list);
	}
	
	public final void clearGifts() {
		gifts.clear();
	}
	
	/**
	 * Scans from the end and acts only on the first gift with this id. A TimedGift is removed when
	 * remainingTimes is 0 or less, otherwise updated; a null remark keeps the old one. A matching
	 * non-timed gift is left unchanged.
	 */
	public final void updateGift(int id, long remainingTimes, String remark) {
		for (int i = gifts.size() - 1; i >=0; i--) {
			Gift gift = (Gift) gifts.get(i);
			if (gift.giftId == id) {
				if (gift instanceof TimedGift) {
					if (remainingTimes <= 0) {
                        gifts.remove(i);
						return;
					}
					((TimedGift) gift).remainingTime = remainingTimes;
					if (remark != null)
						gift.setRemark(remark);
				}
				break;
			}
		}
	}
	
	/**
	 * True only for a TimedGift with this id and remainingTime above 0; matching non-timed gifts
	 * are skipped, and false when none is found.
	 */
	public final boolean hasValidPrice(int id) {
		for (int i = 0; i < gifts.size(); i++) {
			Gift gift = (Gift) gifts.get(i);
			if (gift instanceof TimedGift) {
				if (((TimedGift) gift).giftId == id) {	
					return ((TimedGift) gift).remainingTime > 0;
				}
			}
		}
		
		return false;
	}
	
	public final void release() {
	    name = null;
	    if (gifts != null) {
	        gifts.clear();
	    }
	    // After release the list is null, so getGifts returns null and addGift throws.
	    gifts = null;
	}

	public final boolean equals(Object o) {
		if (o instanceof GiftCategory) {
			GiftCategory category = (GiftCategory)o;
			return category.id == this.id;
		} else {
			return false;
		}
	}

    public final int compareTo(Object o) {
        GiftCategory m = (GiftCategory)o; 
        if (m.id > this.id) 
            return -1;
        else 
            return 1;
    }	
}
