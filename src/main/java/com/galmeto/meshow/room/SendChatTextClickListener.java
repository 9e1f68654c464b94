/*
 * On a dialog button click, builds a chat message from the stored text with
 * ApiHelper.buildChatMessage and sends it through the current ChatRoom's message manager. Nothing
 * is sent when ChatRoom.currentActivity is null.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.a.a.api.ApiHelper;

final class SendChatTextClickListener implements OnClickListener {
	private String text;

	SendChatTextClickListener(AdventureController controller, String text) {
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (ChatRoom.currentActivity != null) {
		    String message = ApiHelper
                    .buildChatMessage(text);
		    ((ChatRoom)ChatRoom.currentActivity).getMessageManager().send(message);
	    }
	}
}
