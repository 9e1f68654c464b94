/*
 * Opens the NameCard activity for a given user id from a rank screen. When the host activity is a
 * RoomRankList, it first stops that screen from refreshing.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.content.Intent;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.main.NameCard;

public class RankUserCardLauncher {

	/** null when the launcher serves another rank screen than RoomRankList */
	final RoomRankList roomRankList;
	final Activity activity;
	
	
    public void openNameCard(final int touserid) {
    	
    	if (roomRankList != null) {
    		// The refresh flag is cleared before leaving the list, presumably so the list does not
    		// reload when the user returns from the name card.
    		roomRankList.shouldRefresh = false;
    	}
		Intent nameCard = new Intent(activity, NameCard.class);
		// Outside room mode, an existing NameCard is brought to the front instead of stacking a
		// new one.
		if (!AppConfig.isRoomMode) {
			nameCard.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		nameCard.putExtra("userid", touserid);
		activity.startActivity(nameCard);
    	
    }
	
	RankUserCardLauncher(Activity v1) {
		activity = v1;
		roomRankList = v1 instanceof RoomRankList ? (RoomRankList) v1 : null;
	}
}
