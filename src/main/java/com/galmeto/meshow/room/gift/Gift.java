package com.galmeto.meshow.room.gift;

/**
 * Identity is giftId alone: equals ignores name, count and price. Lookups such as
 * findCategoryIdByGift depend on that.
 */
public class Gift implements Comparable{

	int giftId;

	private long price;
	private String name;
	private int count;
	String remark;

	public final String getRemark() { return remark; }
	public final void setRemark(String remark) { this.remark = remark;}

	public final void setPrice(long price) {
        this.price = price;
    }

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
	public final int getGiftId() {
		return giftId;
	}

	public final void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	
	public final long getPrice(){
		return this.price;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object o) {
		if(o==null || !(o instanceof Gift)) return false;
		
		Gift thatGift = (Gift) o;
		return thatGift.giftId == giftId;
		}

	@Override
	public String toString() {
		return "Gift[id=" + giftId + ",name=" + name + "]";
	}

	@Override
	public int compareTo(Object arg0) {
		// Orders by price, lowest first. The argument must be a Gift, or the cast throws.
		Gift gift = (Gift)arg0;
		if(gift.price>this.price)
			return -1;
		else{
			return 1;
		}
	}
}
