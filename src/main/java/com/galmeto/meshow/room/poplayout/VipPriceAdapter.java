/*
 * List adapter for VIP price rows, taken from one of VipShop's two shared price lists according to
 * the highlight flag. The constructor also installs VipPriceItemClickListener on the given
 * ListView, so building the adapter wires both display and click handling. Rows keep their views
 * in a VipPriceViewHolder so that recycled rows are reused.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.shop.VipPrice;
import com.galmeto.meshow.shop.VipShop;

import java.util.ArrayList;

final class VipPriceAdapter extends BaseAdapter {

	/**
	 * Drops the list and the context; count is left as it was.
	 */
	public final void clear() {
		items = null;
		context = null;
	}

	public final int getCount() {
		return count;
	}

	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.kk_shop_buy_vip_list_item, null);
			VipPriceViewHolder holder = new VipPriceViewHolder(this);
			holder.durationView = (TextView) view.findViewById(R.id.dura);
			holder.priceView = (TextView) view.findViewById(R.id.price);
			holder.promotionIcon = (ImageView) view.findViewById(R.id.promotion_icon);
			view.setTag(holder);
		}
			
		VipPriceViewHolder holder = (VipPriceViewHolder) view.getTag();
		VipPrice price = (VipPrice) items.get(i);
		// A duration of -1 shows the forever label. Any other value is shown as a number before
		// the month label and a colon; for example, 3 becomes "3", then that label, then ": ".
		if (price.duration == -1) {
			holder.durationView.setText((new StringBuilder())
					.append(context.getString(R.string.kk_vip_forever)).append(": ").toString());
		} else {
			holder.durationView.setText((new StringBuilder())
					.append(price.duration).append(context.getString(R.string.kk_buy_vip_month)).append(": ").toString());
		}

		// The price color depends only on the adapter's highlight flag, not on the row.
		if (highlight) {
			holder.priceView.setTextColor(Color.parseColor("#fb4bed"));
		} else {
			holder.priceView.setTextColor(Color.parseColor("#ffde01"));
		}
		
		holder.priceView.setText((new StringBuilder())
				.append(price.price).append(context.getString(R.string.kk_money)).toString());
		
		// The promotion icon is shown whenever price differs from originalPrice, for example 90
		// against 100.
		if(price.price != price.originalPrice) {
			holder.promotionIcon.setVisibility(View.VISIBLE);
		} else {
			holder.promotionIcon.setVisibility(View.GONE);
		}
		
		return view;
	}

	private int count;
	private Context context;
	ArrayList items;
	private boolean highlight;
	final VipListPopup host;
	private ListView listView;

	VipPriceAdapter(VipListPopup viplistpopup, ListView listview, Context context1, boolean flag) {
		super();
		host = viplistpopup;
		highlight = flag;
		context = context1;
		listView = listview;
		listView.setOnItemClickListener(new VipPriceItemClickListener(this, viplistpopup, flag));
		// If the chosen price list is missing, the constructor returns early and leaves items null
		// and count 0, so the list shows no rows.
		if (highlight) {
			if (VipShop.highlightPriceList == null)
				return;
			items = VipShop.highlightPriceList.items;
		} else {
			if (VipShop.normalPriceList == null)
				return;
			items = VipShop.normalPriceList.items;
		}
		if (items != null)
			count = items.size();
	}
}
