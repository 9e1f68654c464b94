/*
 * Shows a dialog for one member with their name and six buttons. Each button closes the dialog and
 * passes a fixed action code, with the member's id and name, to the receiver given to setListener.
 * The codes are profile 0, send gift 1, chat 2, kick 3, shut up 4 and report 5.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class MemberPopup {
	private static final String TAG = MemberPopup.class.getSimpleName();
	/**
	 * The click listeners read this at click time, so a receiver set after show still works. If it
	 * is null, the buttons only close the dialog.
	 */
	MemberActionReceiver listener;
	private Context context;
	String userName;
	int userId;

	public final void setListener(MemberActionReceiver listener) {
		this.listener = listener;
	}

	public MemberPopup(Context context, String userName, int userId) {
		this.context = context;
		this.userName = userName;
		this.userId = userId;
	}
	
	public final void show() {
		// Each call builds a new dialog and view, so calling show twice opens two dialogs.
		final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
			View memberView = LayoutInflater.from(context).inflate(R.layout.kk_room_history_msg_mem_pop, null);
			TextView nickName = (TextView) memberView.findViewById(R.id.name_title);
			nickName.setText(userName);
			memberView.findViewById(R.id.protfolio).setOnClickListener(
					new ProfileClickListener(this, dialog));
			memberView.findViewById(R.id.send_gift).setOnClickListener(
					new SendGiftClickListener(this, dialog));
			memberView.findViewById(R.id.chat_with).setOnClickListener(
					new ChatClickListener(this, dialog));
			memberView.findViewById(R.id.kick_out).setOnClickListener(
					new KickClickListener(this, dialog));
			memberView.findViewById(R.id.shut_up).setOnClickListener(
					new ShutUpClickListener(this, dialog));
			memberView.findViewById(R.id.report).setOnClickListener(
					new ReportClickListener(this, dialog));
			
			dialog.setContentView(memberView);
			
			dialog.show();
	}
}
