/*
 * Handles the OK button of the dialog built by MessageListAdapter.showDeleteDialog. A message with
 * status 10 is passed to HttpTaskManager for deletion by news id and stays in the list here. Any
 * other message is removed from the adapter's ChatMessageManager at once, with a toast and a
 * refresh. The dialog then closes.
 */
package com.galmeto.meshow.room.mode;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.util.MeshowUtils;

final class DeleteConfirmListener implements View.OnClickListener {
    private MessageListAdapter owner;
    private ChatMessage message;
    private Dialog dialog;

    DeleteConfirmListener(MessageListAdapter owner, ChatMessage message, Dialog dialog) {
        this.owner = owner;
        this.message = message;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        if (message.getStatus() == 10) {

            HttpTaskManager
                    .getInstance().newDeleteDynamicTask(message.getNewsId());
        } else {
            this.owner.dataSource.removeMessage(this.message);
            MeshowUtils.showShortToastRes(this.owner.owner.context,
                    R.string.kk_news_delete_success);
            this.owner.notifyDataSetChanged();
        }
        dialog.dismiss();
        // Checked after both branches, so after a status-10 delete the empty view only appears if
        // the list already had no rows.
        if (this.owner.owner.adapter.getCount() <= 0) {
            (this.owner.owner.listView).setVisibility(View.GONE);
            (this.owner.owner.emptyView).setVisibility(View.VISIBLE);
        }
    }
}
