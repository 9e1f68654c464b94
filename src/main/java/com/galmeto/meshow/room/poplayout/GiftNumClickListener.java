package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class GiftNumClickListener implements OnItemClickListener { 
	private GiftSendNumPanel panel;
	GiftNumClickListener(GiftSendNumPanel i){
		this.panel = i;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Clicks are ignored while no selector is set, for example after release().
		if(panel.listener != null){
			// The position indexes this table directly, so its order and length must match
			// kk_send_gift_count_arr.
			final int[] nums = new int[] { 1, 5, 10, 20, 50, 99, 100, 300, 520, 999, 1314, 3344 };
			panel.listener.onNumSelected(nums[position]);
		}
		
	}
	
}
