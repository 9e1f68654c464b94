/*
 * Reads only a reply's TagCode as an int, returning -1 when the text, the key or the number can't
 * be read.
 */
package com.galmeto.meshow.parser;

import org.json.JSONObject;

public final class TagCodeParser extends BaseParser{
	
	@Override
	public final int parse(String s) {
		
		int rc = -1;
		
		try{
			JSONObject json = new JSONObject(s);
			
			if(json.has("TagCode")){
				rc = Integer.parseInt(json.getString("TagCode"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
	

	public final void release() {
		json = null;
	}

}
