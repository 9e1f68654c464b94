/*
 * Turns a room socket message into AdventureItem entries, one for each object in modList; the list
 * starts empty and only the constructor fills it.
 */
package com.galmeto.meshow.http.message;

import com.galmeto.meshow.data.AdventureItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's adventure list (MsgTag 10010266): modList [id, name], as AdventureItem.
 */
public class AdventureListMessage {

	public ArrayList adventures = new ArrayList();

	public AdventureListMessage(JSONObject json) {
		// A missing, non-array or unparsable modList gives no entries.
		for (JSONObject o : MessageJson.objects(json, "modList")) {
			AdventureItem item = new AdventureItem();
			item.id = o.optString("id", null);
			item.name = o.optString("name", null);
			adventures.add(item);
		}
	}
}
