/*
 * Parses the reply into json2 and returns 0 even for invalid JSON, leaving json2 unchanged then.
 */
package com.galmeto.meshow.parser;

import org.json.JSONException;
import org.json.JSONObject;

public final class RawJsonParser extends BaseParser {

	public JSONObject json2;
	
	@Override
	public final int parse(String jsonStr) {
        try{
        	json2 = new JSONObject(jsonStr);
        }catch( JSONException e){
        	e.printStackTrace();
        }
		return 0;
	}

}
