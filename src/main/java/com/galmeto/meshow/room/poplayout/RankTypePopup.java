/*
 * Gives the popup manager a single-choice list of the rank type names, built on first use, along
 * with its placement and look. The owner sets the title, listener, width and offset before the
 * view is built. The title is matched only when the list is built, and taps reach the listener
 * through RankTypeItemClickListener. release drops the list and the listener, so the next
 * createView builds a fresh list.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.meshow.R;

/**
 * The rank type dropdown of RankActivity: daily, weekly, star and all ranks. The type whose name
 * is the current title is shown checked; a tap reports its index.
 */
public final class RankTypePopup implements PopupContent {
	private Context context;
	private ListView listView;
	private String[] types;
	private String title;
	/**
	 * Stays -1 until setWidth is called; getWidth returns it as is.
	 */
	private int width = -1;
	private int offsetY = -1;
	private ItemSelectListener listener;

	public RankTypePopup(Context context) {
		this.context = context;
		types = context.getResources().getStringArray(R.array.kk_rank_type_arr);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setOnItemSelectedListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	/** the name of rank type index */
	final String getType(int index) {
		// The index must lie within 0 to types.length - 1; RankTypeSelectListener passes the
		// tapped row position.
		return types[index];
	}

	final ItemSelectListener getListener() {
		return listener;
	}

	@Override
	public View createView() {
		// The list is reused until release, so a title set later does not change the checked row.
		if (listView != null) {
			return listView;
		}
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, types));
		for (int i = 0; i < types.length; i++) {
			// This is an exact string match, so a null title or one not in the array leaves no row
			// checked.
			if (types[i].equals(title)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new RankTypeItemClickListener(this));
		return listView;
	}

	@Override
	public void release() {
		if (listView != null) {
			// The adapter is detached before the list reference is dropped.
			listView.setAdapter(null);
		}
		listView = null;
		listener = null;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return offsetY;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupColorAnimation;
	}

	@Override
	public Drawable getBackground() {
		return new ColorDrawable(Color.WHITE);
	}
}
