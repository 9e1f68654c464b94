package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * States of the rank screen; arg1 is a string resource. 1 shows the loading view, 2 an
 * information text (no data, no network), 3 an error text. Each hides both lists.
 */
final class RankHandler extends Handler {
	private RankActivity activity;

	RankHandler(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.progressBar == null || activity.rankList == null || activity.giftList == null)
			return;
		switch (msg.what) {
		case 1:
			activity.rankList.setVisibility(View.GONE);
			activity.giftList.setVisibility(View.GONE);
			activity.progressBar.setLoadingView(msg.arg1);
			break;
		case 2:
		case 3:
			activity.rankList.setVisibility(View.GONE);
			activity.giftList.setVisibility(View.GONE);
			activity.progressBar.setInfoView(msg.arg1);
			break;
		default:
			break;
		}
	}
}
