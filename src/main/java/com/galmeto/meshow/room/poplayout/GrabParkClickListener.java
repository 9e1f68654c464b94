/*
 * Handles taps on parking slots in the room info popup. A tap counts only on tab 3, when
 * seatListener exists and handleBack returns false. The tapped view must also carry both a slot
 * position tag and a from-button tag. A button tap, or a tap on an empty slot, enqueues an update
 * request on popLayout.seatHelper and shows a shared progress dialog. A tap on a taken slot opens
 * a car info dialog whose icon CarInfoIconLoader loads and whose buttons use DismissClickListener
 * and ViewCarsClickListener.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.ParkCarInfo;

/**
* "抢车位"的点击
*/
final class GrabParkClickListener implements OnClickListener {
	
	final RoomInfoPopLayout popLayout;
	
	
	GrabParkClickListener(RoomInfoPopLayout l){
		this.popLayout = l;
	}
	
	@Override
	public final void onClick(View v) {
		if(popLayout.currentTab != 3){
			return;
		}
		
		// A missing seatListener, or handleBack returning true, consumes the click.
		if(popLayout.seatListener == null || popLayout.seatListener.handleBack()){
			return;
		}
		
		boolean actionFromBtn = false;
		int pos = -1;
		
		// A view lacking either tag is ignored; the position tag must be an Integer and the flag a
		// Boolean, or the casts throw.
		if(v.getTag(R.string.kk_room_grab_park_pos_tag) != null && v.getTag(R.string.kk_room_grab_park_is_pressed_from_btn)!= null){
			pos = (Integer) v.getTag(R.string.kk_room_grab_park_pos_tag);
			actionFromBtn = (Boolean)v.getTag(R.string.kk_room_grab_park_is_pressed_from_btn);
		}else{
			return;
		}
		
		// A slot has car data when pos is within parks and that entry is taken (count != 0, as in
		// setPark).
		boolean hasCarData = RoomInfoPopLayout.parks != null && pos >= 0 && pos < RoomInfoPopLayout.parks.size() &&
				((ParkCarInfo) RoomInfoPopLayout.parks.get(pos)).count != 0;
		// Requests are sent for button taps even on taken slots, and for any tap on an empty or
		// out-of-range slot; e.g. pos 5 with three parks sends a request for slot 5.
		if(actionFromBtn || !hasCarData){
			
			// The progress dialog is created once and kept on popLayout, so later requests reuse
			// it.
			if(popLayout.progressDialog == null){
				popLayout.progressDialog = new ProgressDialog(popLayout.context); 
				popLayout.progressDialog.setTitle(R.string.app_name);
				popLayout.progressDialog.setCanceledOnTouchOutside(false);
				popLayout.progressDialog.setMessage(popLayout.context
						.getString(R.string.kk_room_request_cars_data));
			}
			// The request carries the actor id from UserSettings and the tapped slot position.
			HttpTask t = HttpTaskManager.getInstance()
					.newUpdateLuckTask(UserSettings.getInstance().getActorId(), pos);
			popLayout.seatHelper.enqueue(t);
			popLayout.progressDialog.show();
		}else{
			
			// This branch is reached only when actionFromBtn is false, which together with the
			// branch above means hasCarData is true.
			if(hasCarData){
				//show car info
				final Dialog dialog = new Dialog(popLayout.context,R.style.Theme_KKDialog);
				// Unlike the progress dialog, this dialog closes on a touch outside it.
				dialog.setCanceledOnTouchOutside(true);
				final View rootView = LayoutInflater.from(popLayout.context).inflate(R.layout.kk_room_car_info, null);
				final ImageView carIcon = (ImageView) rootView.findViewById(R.id.car_icon);
				final ParkCarInfo park = (ParkCarInfo) RoomInfoPopLayout.parks.get(pos);
				// The icon is fetched in the background from park.carKey and fades in after the
				// dialog is already shown.
				new CarInfoIconLoader(this,carIcon).execute(new String[] { park.carKey });
				((TextView)rootView.findViewById(R.id.car_name)).setText(park.carName);
				((TextView)rootView.findViewById(R.id.car_price)).setText(popLayout.context.getString(R.string.kk_prop_price, park.price+""));
				Button cancel = (Button) rootView.findViewById(R.id.cancel_btn);
				Button confirm = (Button) rootView.findViewById(R.id.view_cars_btn);
				cancel.setOnClickListener(new DismissClickListener(this,dialog));
				// The view-cars button receives the actor id from UserSettings.
				confirm.setOnClickListener(new ViewCarsClickListener(this,dialog,UserSettings.getInstance().getActorId()));
				dialog.setContentView(rootView);
				dialog.show();
			}
			
		}
		
	}
	
}
