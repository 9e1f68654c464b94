/*
 * Builds VipPriceList entries, one per prop in "propList", each filled with VipPrice items
 * (duration, price, original price) from its "propPriceList". TagCode handling is the same as in
 * the other parsers here. After it, an empty or missing propList gives -1, and so does any
 * exception, even when some lists were already added.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.galmeto.meshow.shop.VipPrice;
import com.galmeto.meshow.shop.VipPriceList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VipPriceParser extends BaseParser {
	public ArrayList<VipPriceList> vipList;
	
	/**
	 * vipList lives across parse calls, so parsing twice on one instance appends the second
	 * reply's props after the first.
	 */
	public VipPriceParser() {
		this.vipList = new ArrayList<VipPriceList>();
	}
	@Override
	public final int parse(String jsonString) {
		int errTag = -1;
		try {
			this.json = new JSONObject(jsonString);
		    if (this.json.has("TagCode")){
	            String tagcode = this.json.getString("TagCode");
	            if (tagcode !=  null){
	                errTag = Integer.parseInt(tagcode);
	            }
		    }else{
		         return errTag;
		    }
		    if (errTag != 0)
		    { 
		    	return errTag;
		    }

		    if (this.json.has("TagCode")){
		        	String vipListStr = this.json.getString("propList");
		        	if (!TextUtils.isEmpty(vipListStr)){
		        		JSONArray array = new JSONArray(vipListStr);
		                int length = array.length();
		                for (int i = 0; i < length ;i++){
		                	// Each entry is cast to JSONObject, so a non-object entry ends the
		                	// whole parse with -1. Entries for which parseVip returns null are
		                	// skipped.
		                	VipPriceList vip = parseVip((JSONObject)array.get(i));
		                	if (vip != null){
		                		this.vipList.add(vip);
		                	}
		                }
		        	}else{
		            	errTag = -1;
		            }
		    }else {
		    	errTag = -1;
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
			errTag = -1;
		}

		return errTag;
	}
	
	/**
	 * Returns null when "propId" or "propPriceList" is missing, so that prop is left out. A
	 * JSONException inside the price loop is printed, and the partly filled list is still
	 * returned. A non-object price entry throws ClassCastException, which is not caught here and
	 * makes parse return -1.
	 */
	private static VipPriceList parseVip(JSONObject getVipJSONObj) {
		VipPriceList vipList = null;
		try {
			int propId = -1;
			String priceListStr = null;
			
			if (getVipJSONObj.has("propId")) {
				propId = getVipJSONObj.getInt("propId");
			}
			
			if (getVipJSONObj.has("propPriceList")) {
				priceListStr = getVipJSONObj.getString("propPriceList");
			} 
			
			if ((propId != -1) && (priceListStr != null)) {
				vipList = new VipPriceList();
				vipList.propId = propId;
				JSONArray priceArray = new JSONArray(priceListStr);
				int length = priceArray.length();
				JSONObject subJSONObject = null;
				int validTime = 0;
				int propPrice = 0;
				int originalPrice = 0;
				for (int j = 0; j < length; j++) {	
					subJSONObject = (JSONObject) priceArray.get(j);
					// Reset for each entry so a missing key gives 0, not the previous entry's
					// value. For example, {periodOfValidity:30, propPrice:10} followed by
					// {propPrice:20} gives durations 30 and 0.
					validTime = 0;
					propPrice = 0;
					originalPrice = 0;
					
					if (subJSONObject.has("periodOfValidity")) {
						validTime = subJSONObject.getInt("periodOfValidity");
					} 
					
					if (subJSONObject.has("propPrice")) {
						propPrice = subJSONObject.getInt("propPrice");
					}
					
					if (subJSONObject.has("originalPrice")) {
						originalPrice = subJSONObject.getInt("originalPrice");
					}
					
					VipPrice priceItem = new VipPrice();
					priceItem.duration = validTime;
					priceItem.originalPrice = originalPrice;
					priceItem.price = propPrice;
					
					vipList.priceList.add(priceItem);					
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return vipList;
	}
	
	/**
	 * The list is emptied before the reference is dropped, so any other holder of the same list
	 * also sees it empty.
	 */
	public final void clear() {
		this.json = null;
		if (this.vipList != null) {
			this.vipList.clear();
		}
		this.vipList = null;
	}
}
