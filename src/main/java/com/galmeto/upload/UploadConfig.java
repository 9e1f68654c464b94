/*
 * Holds the caller's identity, token, target file and listener, which ConfigCallback and
 * ConfigTimedCallback copy into an UploadTask.
 */
package com.galmeto.upload;

import org.json.JSONObject;

public final class UploadConfig {
	public int userId;
    public int category;
	public int pictureType;
	public String filePath, token;
	public UploadListener listener;

	public UploadConfig(int uId, int category, int pictureType, String token){
		userId = uId;
        this.category = category;
		this.pictureType = pictureType;
		this.token = token;
    }
	
	/**
	 * Returns "" when the key is missing or its value is not a String, because the failed cast is
	 * swallowed.
	 */
	static String optString(JSONObject json, String name) {	    
	    Object opt = null;	
	    try {
	      if (!json.has(name)) {
	    	  return "";
	      }
		
	      opt = json.get(name);
	      return (String)opt;
	    } catch (Exception e) {
	    }
	    return "";	
	}
}
