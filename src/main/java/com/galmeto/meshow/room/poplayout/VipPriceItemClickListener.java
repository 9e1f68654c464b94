/*
 * Reports a tap on a VIP price row to the popup's listener, passing the highlight flag plus the
 * row's duration and price. Nothing is looked up when no listener is set.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.meshow.shop.VipPrice;

final class VipPriceItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	private boolean highlight;
	private VipPriceAdapter adapter;

	VipPriceItemClickListener(VipPriceAdapter vippriceadapter, VipListPopup viplistpopup, boolean flag) {
		adapter = vippriceadapter;
		highlight = flag;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (adapter.host.listener != null) {
			VipListPopup viplistpopup = adapter.host;
			boolean flag = highlight;
			// Reads the adapter's items at the tapped position, so those items must still be in
			// place when a row is tapped.
			int j = ((VipPrice) adapter.items.get(i)).duration;
			int k = ((VipPrice) adapter.items.get(i)).price;
			viplistpopup.listener.onPriceSelected(flag, j, k);
		}
	}
}
