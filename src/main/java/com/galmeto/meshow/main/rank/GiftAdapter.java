/*
 * Keeps its own list of gift entries: setData refills it and redraws, getView builds or reuses a
 * three-child row and binds one entry, and destroy empties the list and drops the screen.
 */
package com.galmeto.meshow.main.rank;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.GiftRankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the gift-star lists (10002009 this week, 10002010 last week): the gift's level badge,
 * its name and the count received. setData copies the entries, so the caller may clear its list.
 */
final class GiftAdapter extends BaseAdapter {
	private static final int[] LEVEL_ICONS = { R.drawable.kk_rank_giftlevel_0, R.drawable.kk_rank_giftlevel_1,
			R.drawable.kk_rank_giftlevel_2, R.drawable.kk_rank_giftlevel_3, R.drawable.kk_rank_giftlevel_4,
			R.drawable.kk_rank_giftlevel_5 };

	private RankActivity activity;
	/**
	 * Filled only by setData, so getCount and getView see only GiftRankItem entries.
	 */
	private ArrayList<GiftRankItem> items = new ArrayList<GiftRankItem>();
	private int rankType;
	private int msgType;

	GiftAdapter(RankActivity activity) {
		this.activity = activity;
	}

	final void setData(List list, int rankType, int msgType) {
		this.rankType = rankType;
		this.msgType = msgType;
		// Clearing first means a null list leaves zero rows, not the previous page.
		items.clear();
		if (list != null) {
			for (Object o : list) {
				if (o instanceof GiftRankItem)
					items.add((GiftRankItem) o);
			}
		}
		notifyDataSetChanged();
	}

	final void destroy() {
		items.clear();
		activity = null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// Recycled rows are assumed to hold badge, name and count as children 0, 1 and 2, the
		// order built below.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// 10 scaled by density: at density 2.0 the padding is 20 px.
			int pad = (int) (10 * AppConfig.density);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new ImageView(parent.getContext()));
			TextView name = new TextView(parent.getContext());
			name.setTextColor(Color.DKGRAY);
			name.setPadding(pad, 0, pad, 0);
			// Width 0 with weight 1 gives the name all the space the badge and count leave.
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			TextView count = new TextView(parent.getContext());
			count.setTextColor(Color.parseColor("#ff6c00"));
			row.addView(count);
		}
		GiftRankItem item = items.get(position);
		ImageView badge = (ImageView) row.getChildAt(0);
		// Ranks outside 0 to 5 hide the badge with INVISIBLE, so its space is kept; rank 6, for
		// example, shows no badge.
		if (item.rank >= 0 && item.rank < LEVEL_ICONS.length) {
			badge.setVisibility(View.VISIBLE);
			badge.setImageResource(LEVEL_ICONS[item.rank]);
		} else {
			badge.setVisibility(View.INVISIBLE);
		}
		((TextView) row.getChildAt(1)).setText(item.name == null ? "" : item.name);
		((TextView) row.getChildAt(2)).setText("x" + item.count);
		return row;
	}
}
