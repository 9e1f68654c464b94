package com.galmeto.meshow.dynamic;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

import java.util.List;

/**
 * Screen updates of the post screen: 2 a comment was posted, 3 the comments arrived (arg1 is the
 * total), 4 the rewarders arrived, 5 a reward was given (obj holds the post id and the amount).
 */
final class UiHandler extends Handler {
	private MessageDetailedImage activity;

	UiHandler(MessageDetailedImage activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing() || activity.commentAdapter == null)
			return;
		switch (msg.what) {
		case 2:
			activity.commentCount++;
			activity.commentAdapter.addComment(UserSettings.getInstance().getNickName() + ": " + activity.draftText);
			activity.draftText = "";
			break;
		case 3:
			if (msg.obj instanceof List)
				activity.commentAdapter.setComments((List) msg.obj);
			if (msg.arg1 > 0)
				activity.commentCount = msg.arg1;
			break;
		case 4:
			activity.showRewards();
			activity.topItemHolder.rewardsNum.setText(MeshowUtils.formatWithGrouping((long) activity.rewardCount));
			break;
		case 5:
			if (msg.obj instanceof int[] && ((int[]) msg.obj).length > 1)
				activity.rewardCount += ((int[]) msg.obj)[1];
			activity.topItemHolder.rewardsNum.setText(MeshowUtils.formatWithGrouping((long) activity.rewardCount));
			// The rewarders row is fetched again so the new reward shows.
			HttpTask task = HttpTaskManager.getInstance().newReportTask(UserSettings.getInstance().getActorId(),
					activity.userDynamic.getSourceType(), UserSettings.getInstance().getToken(),
					String.valueOf(MeshowUtils.getVersionCode(activity)));
			if (task != null)
				activity.dataStore.enqueue(task);
			break;
		default:
			break;
		}
	}
}
