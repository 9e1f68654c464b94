/*
 * Sends the grab-seat request when the dialog's ok button is clicked. It reads the multiplier from
 * numView's tag, builds the message with ApiHelper.getSeatMsg from the seat index and that
 * multiplier, hands it to popLayout.popupCallback and closes the dialog.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.a.a.api.ApiHelper;

final class GrabSeatConfirmListener implements OnClickListener {
		private TextView numView;
		private int seatPos;
		private Dialog dialog;
		private GrabSeatClickListener owner;
		GrabSeatConfirmListener(GrabSeatClickListener outInstance,TextView num,int p,Dialog d){
			this.owner = outInstance;
			this.numView = num;
			this.seatPos = p;
			this.dialog = d;
		}

		@Override
		public final void onClick(View v) {
			// Without an Integer tag nothing is sent and the dialog stays open.
			if(numView.getTag() == null || !(numView.getTag() instanceof Integer)){
				return;
			}
			int num = (Integer) numView.getTag();
			final String postData = ApiHelper.getSeatMsg(seatPos, num);
			// With no callback the message is dropped, but the dialog still closes.
			if(owner.popLayout.popupCallback != null){
				owner.popLayout.popupCallback.send(postData);
			}
			dialog.dismiss();
			
		}
		
	}
