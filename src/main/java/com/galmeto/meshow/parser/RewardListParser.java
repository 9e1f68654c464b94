/*
 * Parses a reward list reply. On TagCode 0 with a rewardList array, it stores rewardCost in the
 * field and in UserSettings. It then appends one RewardItem per entry with its count and
 * description.
 */
package com.galmeto.meshow.parser;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.RewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RewardListParser extends BaseParser {
	
	public List rewards = new ArrayList();
	public int rewardCost = 0 ;

	@Override
	public final int parse(String s) {

		int rc = -1;	

		try {
			
			json = new JSONObject(s);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				if (t != null) {
					rc = Integer.parseInt(t);
				}

				// Code 0 without rewardList returns 0 with nothing added.
				if (rc == 0) {
					if (json.has("rewardList")){
					// The cost is read only when rewardList is present, defaulting to 0 if
					// rewardCost is missing.
					rewardCost = getInt("rewardCost");
					UserSettings.getInstance().setRewardListCost(rewardCost);
					}

					if (json.has("rewardList")) {
						JSONArray jyArray = json.getJSONArray("rewardList");
						
						for (int i = 0; i < jyArray.length(); i++) {
							
							RewardItem item = new RewardItem();
							// A non-object element throws, the catch returns 103, and items
							// already added stay in rewards.
							JSONObject jo = jyArray.getJSONObject(i);
							
							if (jo.has("rewardCount")){
								item.count = jo.getInt("rewardCount");
							}
							if (jo.has("rewardDes")){
								item.description = jo.getString("rewardDes");
							}

							rewards.add(item);
						}
						rc = 0;
						return rc;
					}
				}
			} else {

				return rc;
			}

		} catch (Exception e) {
			e.printStackTrace();
			rc = 103;
		}

		return rc;
	}
}
