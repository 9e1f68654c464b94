/*
 * Reads a room connection reply (room id, socket URL, permit, optional redirect) into private
 * fields that are read through getters. It keys on "ErrTag" read as an int. Without that key the
 * result is -1, and the fields change only when the value is 0.
 */
package com.galmeto.meshow.parser;

import org.json.JSONObject;

public class RoomSocketParser extends BaseParser {
	
	private static final String tag = RoomSocketParser.class.getSimpleName();
	
	private String	wsUrl;
	
	private int		roomId;
	
	private int		permit	= 0;
	
	private int    redirect;
	
	@Override
	public final int parse(final String jsonStr) {
		int errTag = -1;
		try {
			this.json = new JSONObject(jsonStr);

			if (this.json.has("ErrTag")) {
				errTag = getInt("ErrTag");
				if (errTag == 0) {
					this.roomId = getInt("roomId");
					this.wsUrl 	= getString("ws");
					if (this.json.has("permit")) {
						this.permit = this.json.getInt("permit");
					}
					if (this.json.has("redirect")) {
						this.redirect = this.json.getInt("redirect");
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errTag = -1;
		}
		return errTag;
	}
	
	public final String getWsUrl() {
		return this.wsUrl;
	}
	
	/**
	 * A positive redirect wins over roomId. Since redirect is only overwritten when present, it
	 * carries over from an earlier successful parse.
	 */
	public final int getRoomId() {
		if (this.redirect > 0){
			return this.redirect;
		}
		return this.roomId;
	}
	
	public final int getPermit() {
		return this.permit;
	} 
}
