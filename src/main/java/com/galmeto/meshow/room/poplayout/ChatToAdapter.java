/*
 * List adapter for ChatToPopup that shows each string of the popup's items array as a centered,
 * single-line label cut off with an ellipsis at the end. The row count is fixed from the array
 * length at construction. reset zeroes the count and clears the popup's items together, so the
 * list then reports no rows.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;

final class ChatToAdapter extends BaseAdapter {

	final void reset() {
		count = 0;
		popup.items = null;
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
			TextView label = new TextView(context);
			label.setTextColor(Color.BLACK);
			label.setGravity(Gravity.CENTER);
			label.setSingleLine(true);
			label.setEllipsize(android.text.TextUtils.TruncateAt.END);
			android.widget.AbsListView.LayoutParams layoutparams = new android.widget.AbsListView.LayoutParams(
					-1, -1, 17);
			int j = (int)(30F * AppConfig.density);
			layoutparams.height = j;
			label.setPadding((int)(2.0F * AppConfig.density), 0, (int)(2.0F * AppConfig.density), 0);
			label.setLayoutParams(layoutparams);
			view = label;
		}
		TextView textview = (TextView) view;
		String as[] = popup.items;
		// Position i must be below the items length taken at construction.
		textview.setText(as[i]);
		return view;
	}

	private int count;
	private Context context;
	private ChatToPopup popup;

	ChatToAdapter(ChatToPopup chattopopup, Context context1) {
	    super();
	    popup = chattopopup;
	    context = context1;
	    count = popup.items.length;
	}
}
