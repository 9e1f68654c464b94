/*
 * Raises the grab-seat bid by one base price unit each time the amount view is tapped, keeping the
 * multiplier in the view's tag.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galmeto.meshow.R;

final class GrabSeatPriceListener implements OnClickListener {
	private TextView numView;
	private long price;
	private GrabSeatClickListener owner;
	GrabSeatPriceListener(GrabSeatClickListener outInstance,TextView num,long p){
		this.owner = outInstance;
		this.numView = num;
		this.price = p;
	}

	@Override
	public final void onClick(View v) {
		// A missing or non-Integer tag leaves the amount unchanged.
		if(numView.getTag() == null || !(numView.getTag() instanceof Integer)){
			return;
		}
		int num = (Integer) numView.getTag();
		// E.g. price 100 with tag 3 becomes tag 4, and the view shows 400 followed by kk_money.
		num++;
		//每次多加一个抢座的base单位
		numView.setText(""+(num*price+owner.popLayout.context.getString(R.string.kk_money)));
		numView.setTag(num);
		
	}
	
}
