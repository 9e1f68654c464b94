/*
 * Passes the clicked row position of the chat-to list to the popup's ItemSelectListener and does
 * nothing when no listener is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

final class ChatToItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	private ChatToPopup chatTo;

	ChatToItemClickListener(ChatToPopup chattopopup) {
	    chatTo = chattopopup;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
	    if (chatTo.listener != null)
		chatTo.listener.onItemSelected(i);
	}
}
