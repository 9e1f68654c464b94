/*
 * Binds a list of AdventureItem rows to list-view cells, showing each item's name and wiring its
 * operate button to an AdventureController. setItems copies the entries into the adapter's own
 * list and sets count, which getCount reports, and clear resets both. Each button's tag holds the
 * item id, and AdventureOperateListener reads that tag on click and hands it to the controller set
 * through setListener.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.AdventureItem;

import java.util.ArrayList;
import java.util.List;

public class AdventureAdapter extends BaseAdapter {

	private final static String TAG = AdventureAdapter.class.getSimpleName();
	/**
	 * Owned copy of the rows; setItems clears it and refills it, so callers' lists are never held
	 * directly.
	 */
	private List items;

	private Context context;

	/**
	 * Row count reported to the list view; kept equal to items.size() by setItems and set to zero
	 * by clear.
	 */
	private int count;

	/**
	 * Read by AdventureOperateListener on every click, so setListener must be called before any
	 * operate button can be pressed.
	 */
	AdventureController controller;

	public final void setListener(AdventureController controller) {
		this.controller = controller;
	}

	public AdventureAdapter(Context cx) {
		items = new ArrayList();
		context = cx;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Returns the boxed position rather than the row, because getView reads its data straight from
	 * items.
	 */
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new cell is inflated only when no recycled view is offered; its child views are cached
		// in a ViewHolder tag so later recycles skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_adventure_item, null);
			viewHolder = new ViewHolder(this);
			viewHolder.operateButton = (Button) convertView.findViewById(R.id.adventure_operate);
			viewHolder.lastView = (TextView) convertView.findViewById(R.id.last_view);
			viewHolder.name = (TextView) convertView.findViewById(R.id.adventure_name);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		AdventureItem ad = (AdventureItem) items.get(position);
		if (null != ad) {
			// The literal string "null" is treated like an empty name, and the name view is hidden
			// in that case.
			if (TextUtils.isEmpty(ad.name) || ad.name.equals("null")) {
				viewHolder.name.setVisibility(View.GONE);
			} else {
				viewHolder.name.setText(ad.name);
				viewHolder.name.setVisibility(View.VISIBLE);
			}
			// Only a real id gets a click listener; otherwise the tag and listener are cleared so
			// a recycled cell does not keep the previous row's action.
			if (!TextUtils.isEmpty(ad.id) && !ad.id.equals("null")) {
				viewHolder.operateButton.setTag(ad.id);
				viewHolder.operateButton.setOnClickListener(new AdventureOperateListener(AdventureAdapter.this));
			} else {
				viewHolder.operateButton.setTag(null);
				viewHolder.operateButton.setOnClickListener(null);
			}
		}

		// The footer view shows only on the last row of a list longer than six, e.g. 7 items shows
		// it at position 6, while 6 items never show it.
		if (position == count - 1 && items.size() > 6) {
			viewHolder.lastView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lastView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Empties the list, sets count to zero so getCount reports no rows, and drops the context
	 * reference.
	 */
	public final void clear() {
		context = null;
		count = 0;
		if (items != null)
			items.clear();
	}

	/**
	 * Rejects null with a NullPointerException, then replaces the contents and sets count before
	 * notifyDataSetChanged, so the refresh sees the new size.
	 */
	public final void setItems(List new_items) {
		if (new_items == null) {
			throw new NullPointerException("can not add null songList");
		}
		if (items != null)
			items.clear();
		items.addAll(new_items);
		count = items.size();
		notifyDataSetChanged();
	}
}
