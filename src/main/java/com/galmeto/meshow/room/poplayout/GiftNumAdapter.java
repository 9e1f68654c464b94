/*
 * Backs the gift-count ListView with the strings of R.array.kk_send_gift_count_arr, one
 * single-line, centered, black TextView per entry. The constructor loads the array and sets count
 * to its length. clear drops both, so the adapter then reports zero rows. GiftSendNumPanel.release
 * calls clear when tearing the panel down.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

final class GiftNumAdapter extends BaseAdapter {
	private String[] numStrings;
	
	private int count;
	
	private Context context;
	
	final void  clear(){
		// With count at 0 the list asks for no rows, so getView never indexes the nulled array.
		count = 0;
		numStrings = null;
	}
	
	GiftNumAdapter(GiftSendNumPanel outInstance,Context context) {
		this.context = context;
		numStrings = context.getResources().getStringArray(R.array.kk_send_gift_count_arr);
		count = numStrings.length;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Rows carry no item object or id; GiftNumClickListener reads the number from the string
		// array by position instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int pos, View v, ViewGroup parent) {
		TextView item;
		// A new TextView is styled once here; a recycled one keeps its style and only its text is
		// replaced below.
		if(v == null){
			item = new TextView(context);
			item.setTextColor(Color.BLACK);
			item.setGravity(Gravity.CENTER);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, Gravity.CENTER);
			// The row height is 25 dp in pixels, e.g. 50 px at density 2.0, with 4 px of padding
			// on each side.
			params.height = (int) (25 * AppConfig.density);
			item.setPadding((int)(2 * AppConfig.density),0,(int)(2*AppConfig.density),0);
			item.setLayoutParams(params);
			item.setMaxLines(1);
			item.setSingleLine();
		}else{
			item = (TextView) v;
		}
		item.setText(numStrings[pos]);
		return item;
	}

}
