/*
 * Turns a tap on a gift-count row into a number and passes it to the panel's GiftNumSelector.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.galmeto.meshow.R;

final class GiftNumClickListener implements OnItemClickListener { 
	private GiftSendNumPanel panel;
	GiftNumClickListener(GiftSendNumPanel i){
		this.panel = i;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// With no selector set, taps are ignored.
		if(panel.listener != null){
			// The count is the number shown in the tapped row of kk_send_gift_count_arr.
			final String[] nums = view.getResources().getStringArray(R.array.kk_send_gift_count_arr);
			// trim lets padded entries parse, e.g. " 99 " gives 99; parseInt throws on a
			// non-numeric entry.
			panel.listener.onNumSelected(Integer.parseInt(nums[position].trim()));
		}
		
	}
	
}
