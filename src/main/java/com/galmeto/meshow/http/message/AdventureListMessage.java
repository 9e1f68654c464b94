package com.galmeto.meshow.http.message;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's adventure list (MsgTag 10010266): modList, each adventure kept as its JSON object.
 */
public class AdventureListMessage {

	public ArrayList adventures = new ArrayList();

	public AdventureListMessage(JSONObject json) {
		adventures.addAll(MessageJson.objects(json, "modList"));
	}
}
