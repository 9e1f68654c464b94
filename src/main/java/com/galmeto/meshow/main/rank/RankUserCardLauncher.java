package com.galmeto.meshow.main.rank;

import android.content.Intent;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.main.NameCard;

public class RankUserCardLauncher {

	final RoomRankList roomRankList;
	
	
    public void openNameCard(final int touserid) {
    	
    	roomRankList.shouldRefresh = false;
		Intent nameCard = new Intent(roomRankList, NameCard.class);
		// Outside room mode, an existing NameCard is brought to the front instead of being stacked
		// again.
		if (!AppConfig.isRoomMode) {
			nameCard.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		nameCard.putExtra("userid", touserid);
		roomRankList.startActivity(nameCard);
    	
    }
	
	RankUserCardLauncher(RoomRankList v1) {
		roomRankList = v1;
	}
}
