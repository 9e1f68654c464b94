/*
 * Turns the "please retry" text of RankMessageHandler case 3 into a link. A tap puts the screen
 * back into its loading state and enqueues a new rank request for the same user and rank type on
 * the screen's rankLoader.
 */
package com.galmeto.meshow.main.rank;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;

final class RetrySpan extends ClickableSpan {

	private RankMessageHandler messageHandler;

	public final void onClick(View widget) {

		// 8 is View.GONE; together these steps reproduce the loading state of handler case 1.
		messageHandler.roomRankList.listView.setVisibility(8);
		messageHandler.roomRankList.progressBar.setVisibility(View.VISIBLE);
		messageHandler.roomRankList.errorInfo.setVisibility(View.VISIBLE);
		messageHandler.roomRankList.errorInfo.setText(R.string.kk_loading);

		HttpTask task = null;
		task = HttpTaskManager.getInstance().newRoomLikeTask(
				messageHandler.roomRankList.userId,
				messageHandler.roomRankList.curRankType);

		// If the task manager returns no task, nothing is enqueued and the loading message stays
		// on screen.
		if (task != null) {
			messageHandler.roomRankList.rankLoader.enqueue(task);
		}

	}

	RetrySpan(RankMessageHandler messageHandler) {
		super();
		this.messageHandler = messageHandler;
	}
}
