package com.galmeto.meshow.shop;

/**
 * One VIP offer: its duration in months (-1 = forever), its price and its price before any
 * promotion, both in the app money.
 */
public class VipPrice {
	public int duration;
	public int price;
	public int originalPrice;

	@Override
	public String toString() {
		return new StringBuilder("VipPrice:[duration=").append(duration).append(",price=")
				.append(price).append(",originalPrice=").append(originalPrice).append("]").toString();
	}
}
