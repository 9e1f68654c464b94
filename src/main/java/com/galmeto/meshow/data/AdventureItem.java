package com.galmeto.meshow.data;

/**
 * One row of the crazy-adventure list: the id sent back when the row's button is pressed, and the
 * name shown. The server may send the text "null" for either.
 */
public final class AdventureItem {
	public String id;
	public String name;
}
