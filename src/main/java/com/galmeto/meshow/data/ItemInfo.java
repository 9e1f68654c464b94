/*
 * Plain holder of public fields for a label, an iconUrl, a description, and a count with minValue
 * and maxValue beside it.
 */
package com.galmeto.meshow.data;

public final class ItemInfo {
	public String label;
	public String iconUrl;
	
	public String description;
	public int count;
	public int maxValue;
	public int minValue;
}
