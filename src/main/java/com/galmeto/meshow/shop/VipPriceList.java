package com.galmeto.meshow.shop;

import java.util.ArrayList;

/**
 * The offers of one VIP prop. priceList and items are the same list.
 */
public class VipPriceList {
	public int propId;
	public final ArrayList<VipPrice> items = new ArrayList<VipPrice>();
	public final ArrayList<VipPrice> priceList = items;
}
