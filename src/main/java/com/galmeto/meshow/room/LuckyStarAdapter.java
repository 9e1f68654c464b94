/*
 * Backs the lucky-star ListView with a private copy of RankItem rows, each drawn as a single text
 * line; release empties the copy and detaches from the list.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.data.RankItem;

import java.util.ArrayList;

/**
 * Rows of the room's lucky-star list: one gift each, with its leading user and the count reached
 * against the target.
 */
final class LuckyStarAdapter extends BaseAdapter {
	private Context context;
	private ListView listView;
	private ArrayList<RankItem> data;

	LuckyStarAdapter(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
	}

	final void setData(ArrayList<RankItem> items) {
		// A copy, so later changes to the caller's list don't show until setData runs again.
		data = new ArrayList<RankItem>(items);
		notifyDataSetChanged();
	}

	final ArrayList<RankItem> getData() {
		return data;
	}

	@Override
	public int getCount() {
		// Null data, before setData or after release, gives zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		RankItem item = data.get(position);
		// A gift "Rose" with no nickname, count 3 and target 10 reads "Rose    3/10".
		row.setText(item.giftName + "  " + (item.nickname == null ? "" : item.nickname) + "  "
				+ item.count + "/" + item.target);
		return row;
	}

	final void release() {
		if (data != null) {
			data.clear();
		}
		data = null;
		// Detaches only while the list still uses this adapter, so another adapter set on it
		// stays.
		if (listView != null && listView.getAdapter() == this) {
			listView.setAdapter(null);
		}
		listView = null;
		context = null;
	}
}
