package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * Follows the card's user, or unfollows when the user is already followed. The results 10003001
 * and 10003002 relabel the button in NameCard. A visitor gets a toast asking to log in.
 */
final class FollowClickListener implements View.OnClickListener {
	private NameCard card;

	FollowClickListener(final NameCard nameCard) {
		super();
		card = nameCard;
	}

	@Override
	public final void onClick(final View v) {
		if (UserSettings.getInstance().getToken() == null) {
			MeshowUtils.showShortToastRes(card, R.string.kk_login_not_yet);
			return;
		}
		if (MeshowUtils.getNetworkType(card) == 0) {
			MeshowUtils.showShortToastRes(card, R.string.kk_error_no_network);
			return;
		}
		HttpTask task;
		if (UserSettings.getInstance().isActorTagSet(card.userId))
			task = HttpTaskManager.getInstance().newCancelFollowTask(card.userId);
		else
			task = HttpTaskManager.getInstance().newFollowFriendTask(card.userId);
		if (task != null)
			card.eventBus.enqueue(task);
	}
}
