/*
 * Builds a list of GiftRankItem entries from the "giftStarList" array in a gift-ranking reply.
 * After the TagCode check (-1 when absent, the code itself when nonzero), each non-null entry that
 * has "userId" becomes an item with name, total, level and Android icon URL, and is appended to
 * giftList. Errors inside the array handling are printed and swallowed. Items added before such an
 * error stay in the list, and the method still returns 0.
 */
package com.galmeto.meshow.parser;

import com.galmeto.meshow.data.GiftRankItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftParser extends BaseParser {
	
	public ArrayList<GiftRankItem>	giftList;
	
	/**
	 * The list is created once and parse only appends to it, so repeated parse calls on one
	 * instance add up in giftList.
	 */
	public GiftParser() {
		this.giftList = new ArrayList<GiftRankItem>();
	}

	@Override
	public final int parse(String jsonString) {
		int errTag = -1;
		try {
			this.json = new JSONObject(jsonString);			
			if (this.json.has("TagCode")) {				
	            String tagcode =  this.json.getString("TagCode");
	            if (tagcode != null)
	            {
	                errTag = Integer.parseInt(tagcode);
	            }
			} else {
				return errTag;
			}
		    if (errTag != 0)
		    {
		    	return errTag;
		    }
		   
		    // The array is fetched as a string and then parsed again with the JSONArray
		    // constructor.
		    String giftStarListStr = getString("giftStarList");
		    
		    if (giftStarListStr != null) {
		    	try {
					JSONArray jsonArray = new JSONArray(giftStarListStr);
					int length = jsonArray.length();
					
					for (int i = 0; i < length; i++) {
						// An entry holding JSON null has the string form "null" and is skipped
						// rather than cast to JSONObject.
						if (jsonArray.get(i) != null && !jsonArray.get(i).toString().equals("null")) {
							JSONObject subJSONObject = (JSONObject) jsonArray
									.get(i);
							GiftRankItem gift = new GiftRankItem();
							String giftName = null;
							int gitfTotal = 0;
							int giftLevel = 0;
							String giftIcon = null;
							
							// An entry without "userId" is dropped. For any key that is present, a
							// value that cannot be read as the requested type throws. That ends
							// the whole loop, keeping only the items added so far.
							if (subJSONObject.has("userId")) {
								subJSONObject.getInt("userId");
								if (subJSONObject.has("giftId")) {
									subJSONObject.getInt("giftId");
								}
								
								if (subJSONObject.has("giftName")) {
									giftName = subJSONObject.getString("giftName");
									gift.name = giftName;
								}
								
								if (subJSONObject.has("total")) {
									gitfTotal = subJSONObject.getInt("total");
									gift.count = gitfTotal;
								}
								
								if (subJSONObject.has("giftLevel")) {
									giftLevel = subJSONObject.getInt("giftLevel");
									gift.rank = giftLevel;
								}
								
								if (subJSONObject.has("nickname")) {
									subJSONObject.getString("nickname");
								}
								
								if (subJSONObject.has("actorLevel")) {
									subJSONObject.getInt("actorLevel");
								}
								
								if (subJSONObject.has("androidIcon")) {
									giftIcon = subJSONObject.getString("androidIcon");
									gift.imageUrl = giftIcon;
								}
								
								if (subJSONObject.has("starGift")) {
									subJSONObject.getInt("starGift");
								}
								
								if (subJSONObject.has("richLevel")) {
									subJSONObject.getInt("richLevel");
								}
								
								this.giftList.add(gift);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
			errTag = -1;
		}

		return errTag;
	}
	
	/**
	 * The list is emptied before the reference is dropped, so any other holder of the same list
	 * object also sees it empty.
	 */
	public final void clear() {
		this.json = null;
		if (this.giftList != null) {
			this.giftList.clear();
		}
		this.giftList = null;
	}
}
