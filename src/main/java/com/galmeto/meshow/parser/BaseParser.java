/*
 * Turns a server JSON reply into a return code and fields. Each subclass implements parse(String),
 * and most of them store the parsed reply in the shared json field so the instance getters can
 * read its top-level keys. The static getters do the same lookups on a nested JSONObject the
 * caller passes in. All getters give a default (0, false or null) when the key is absent or its
 * value can't be read as the asked type; in the second case they print the stack trace instead of
 * throwing.
 */
package com.galmeto.meshow.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser 
{
	/**
	 * Starts empty, so the instance getters return defaults before parse runs; subclasses replace
	 * it in parse, and several release methods set it to null.
	 */
	protected JSONObject json  = new JSONObject();
	/**
	 * Returns the reply's status code; the parsers here use 0 for success and other values, mostly
	 * -1, for failure.
	 */
	public abstract int parse(String source);
	protected  BaseParser() {}
	
	/**
	 * Absent and unreadable both give 0, so a real 0 value can't be told apart from either.
	 */
	protected final int getInt(String key){
		int result = 0;
		if (json.has(key)) 
			try { 
				result = this.json.getInt(key); 
			} 
			catch (JSONException e){
				e.printStackTrace();
				result = 0;
			}
			return result;
	} 
	
	/**
	 * A missing key gives null, which is why callers test for null or empty before using the
	 * result.
	 */
	protected final String getString(String key){
		String result = null;
		if (json.has(key))
			try { 
				result = json.getString(key); 
			} 
			catch (Exception e){ 
				e.printStackTrace();
				result = null;
			}
			return result;
	}
	
	protected final boolean getBoolean(String key){
		boolean result = false;
		if (json.has(key))
			try { 
				result = json.getBoolean(key); 
			} 
			catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
	}
	
	protected final long getLong(String key){
		long result = 0;
		if (json.has(key))
			try { result = json.getLong(key); }
		catch (JSONException e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	//for json object
	protected static int getInt(JSONObject json,String key){
		int result = 0;
		if (json.has(key)) 
			try { 
				result = json.getInt(key); 
			} 
			catch (JSONException e){
				e.printStackTrace();
				result = 0;
			}
			return result;
	} 
	
	protected static boolean getBoolean(JSONObject json,String key){
		boolean result = false;
		if (json.has(key)) 
			try { 
				result = json.getBoolean(key); 
			} 
			catch (JSONException e){
				e.printStackTrace();
				result = false;
			}
			return result;
	} 
	
	protected static String getString(JSONObject json,String key){
		String result = null;
		if (json.has(key))
			try { 
				result = json.getString(key); 
			} 
			catch (Exception e){ 
				e.printStackTrace();
				result = null;
			}
			return result;
	}
	
	protected static long getLong(JSONObject json,String key){
		long result = 0;
		if (json.has(key))
			try { result = json.getLong(key); }
		catch (JSONException e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

}
