/*
 * Opens the grab-seat dialog for a tapped seat. The tap counts only on tab 2, when tabListener
 * exists and handleBackKey returns false, and when the view's tag is an in-range index into
 * RoomInfoPopLayout.seats. The dialog shows the minimum price and a starting bid whose tag holds
 * the multiplier. GrabSeatPriceListener raises that bid, GrabSeatConfirmListener sends it and
 * GrabSeatCancelListener closes the dialog.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.RoomSeatInfo;

final class GrabSeatClickListener implements OnClickListener {
	
	final RoomInfoPopLayout popLayout;
	GrabSeatClickListener(RoomInfoPopLayout l){
		this.popLayout = l;
	}
	
	@Override
	public final void onClick(View v) {
		if(popLayout.currentTab != 2){
			return;
		}
		
		if(popLayout.tabListener == null || popLayout.tabListener.handleBackKey()){
			return;
		}
		
		// The tag must be an Integer seat index; any other type fails the cast below.
		if(v.getTag() == null){
			return;
		}
		
	final	int pos = (Integer) v.getTag();
		// Null seats or an index outside the list leave the tap without effect.
		if(RoomInfoPopLayout.seats == null 
				|| pos < 0 || pos >= RoomInfoPopLayout.seats.size()){
			return;
		}
		
		final Dialog dialog = new Dialog(popLayout.context,R.style.Theme_KKDialog);
		// Touches outside the dialog leave it open.
		dialog.setCanceledOnTouchOutside(false);
		View rootView = LayoutInflater.from(popLayout.context).inflate(R.layout.kk_room_grab_seat_dialog, null);
		Button ok = (Button) rootView.findViewById(R.id.ok_btn);
		Button cancel = (Button) rootView.findViewById(R.id.cancel_btn);
		
		final TextView numView = (TextView) rootView.findViewById(R.id.num_edit);
		final RoomSeatInfo seat = (RoomSeatInfo) RoomInfoPopLayout.seats.get(pos);
		((TextView)rootView.findViewById(R.id.sofa_min_price)).setText(popLayout.context
				.getString(R.string.kk_room_sofa_min_price, seat.amount*(seat.status+1) + ""));
		
		// The bid starts at the minimum, amount × (status + 1): amount 100 with status 2 shows 300
		// plus the currency string, and numView is tagged with 3, the multiplier the price and
		// confirm listeners read.
		numView.setText("" + seat.amount*(seat.status+1) + popLayout.context.getString(R.string.kk_money));
		numView.setTag(seat.status+1);
		ok.setOnClickListener(new GrabSeatConfirmListener(this,numView,pos,dialog));
		cancel.setOnClickListener(new GrabSeatCancelListener(this,dialog));
		numView.setOnClickListener(new GrabSeatPriceListener(this,numView,seat.amount));
		dialog.setContentView(rootView);
		dialog.show();
	}
	
}
