package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

/**
 * Publishes the typed comment (10006005). A visitor is sent to log in; empty text does nothing.
 * The sending indicator shows until the result arrives.
 */
final class PublishClickListener implements View.OnClickListener {
	private MessageDetailedImage activity;

	PublishClickListener(MessageDetailedImage activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (UserSettings.getInstance().isGuest()) {
			activity.startLogin();
			return;
		}
		String text = (activity.commentInput.getVisibility() == View.VISIBLE ? activity.commentInput
				: activity.commitInput).getText().toString().trim();
		if (text.length() == 0)
			return;
		if (MeshowUtils.getNetworkType(activity) == 0) {
			MeshowUtils.showShortToastRes(activity, R.string.kk_error_no_network);
			return;
		}
		activity.draftText = text;
		// The slots as userDynamicCommentEx reads them: user, reply-to user (none), token, post, text.
		HttpTask task = HttpTaskManager.getInstance().newCommentTask(UserSettings.getInstance().getActorId(), 0,
				UserSettings.getInstance().getToken(), activity.userDynamic.getSourceType(), text);
		if (task != null) {
			activity.dataStore.enqueue(task);
			activity.toastView.setVisibility(View.VISIBLE);
		}
		activity.closeInput();
	}
}
