package com.galmeto.meshow.shop;

public class Car {

	public int id;

	/**
	 * carType : carType
	 */
	public int carType;

	/**
	 * name : name
	 */
	public String name;

	/**
	 * detail : detail
	 */
	public String detail;

	/**
	 * startTime : startTime
	 */
	public long startTime;

	/**
	 * endTime : endTime
	 */
	public long endTime;

	/**
	 * thumb : thumb
	 */
	public String thumb;

	/**
	 * updateTime : updateTime
	 */
	public long updateTime;

	public int count;

	/**
	 * price : price, in the app money (shop list only)
	 */
	public int price;
	
		
	@Override
	public boolean equals(Object o) {
		if(o instanceof Car){
			Car p=(Car) o;
			// Equal only when id, carType, name and thumb all match; a car whose name or thumb is
			// null never equals any car, not even itself.
			return p.id==id&&p.carType==carType && name!=null && name.equals(p.name) && thumb!=null && thumb.equals(p.thumb);
		}
		return false;
	}
	
	
	
	@Override
	public String toString() {
		return new StringBuilder("Car:[id=").append(id).append(",name=").append(name).append(",thumb=").append(thumb).append("]").toString();
	}
	
}
