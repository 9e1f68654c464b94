/*
 * Runs when the operation popup item is tapped. It closes the popup and checks the network, then
 * picks delete or report by comparing the post's owner with the logged-in actor, and queues the
 * request on the activity's dataStore.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * The operation popup's item: deletes the own post (10006003) or reports someone else's
 * (10003016). The results are handled in MessageDetailedImage.onMsg.
 */
final class OperationClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	OperationClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.morePopup != null)
			activity.morePopup.dismiss();
		// Network type 0 stops here with a toast, so nothing is queued.
		if (MeshowUtils.getNetworkType(activity) == 0) {
			MeshowUtils.showShortToastRes(activity, R.string.kk_error_no_network);
			return;
		}
		int postId = activity.userDynamic.getSourceType();
		int ownerId = activity.userDynamic.getUserId();
		HttpTask task;
		if (ownerId == UserSettings.getInstance().getActorId())
			task = HttpTaskManager.getInstance().newDeleteDynamicTask(postId);
		else
			task = HttpTaskManager.getInstance().newReportRoomSimpleTask(ownerId, postId);
		// A null task from the manager sends nothing and shows nothing.
		if (task != null)
			activity.dataStore.enqueue(task);
	}
}
