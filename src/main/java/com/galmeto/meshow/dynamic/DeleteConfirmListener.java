/*
 * Shows a confirmation flow for deleting one item from a DynamicAdapter's list. On confirm it
 * starts a delete task keyed by the item's source type, removes the item from the list and
 * redraws. When the list is left empty it finishes the host activity.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.http.HttpTaskManager;

final class DeleteConfirmListener implements OnClickListener {
	private LivePlayState dynamicInfo;

	private Dialog dialog;

	private Handler handler;

	private DynamicAdapter adapter;

	DeleteConfirmListener(DynamicAdapter adapter, Handler handler,
			LivePlayState dynamicInfo, Dialog dialog) {
	    // The adapter's package-private list and context are read directly in onClick.
	    this.adapter = adapter;
		this.handler = handler;
		this.dynamicInfo = dynamicInfo;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// With no handler nothing happens and the dialog stays open.
		if (handler == null) {
			return;
		}
		
		HttpTaskManager.getInstance().newDeleteDynamicTask(dynamicInfo.getSourceType());
		adapter.dynamicList.remove(dynamicInfo);
		adapter.refresh();
		// The adapter's context must be an Activity for this cast to succeed.
		if (adapter.dynamicList.size() == 0) {
			((Activity) adapter.context).finish();
		}
		dialog.dismiss();
	}
}
