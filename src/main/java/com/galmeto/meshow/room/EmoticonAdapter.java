/*
 * Counts and items come from the EmoticonManager's name list, and each cell asks the manager for a
 * picture that it decodes once and caches.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeto.meshow.AppConfig;

/**
 * Cells of RoomEmoView: one emoticon picture each, 32 dp high.
 */
final class EmoticonAdapter extends BaseAdapter {
	private EmoticonManager manager;

	EmoticonAdapter(EmoticonManager manager) {
		this.manager = manager;
	}

	@Override
	public int getCount() {
		return manager.getNames().size();
	}

	@Override
	public Object getItem(int position) {
		return manager.getNames().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only if it is an ImageView.
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(parent.getContext());
		// 32 dp in pixels: at density 2.0 the height is 64 px; getDrawable scales the width to
		// keep the picture's aspect ratio.
		cell.setImageDrawable(manager.getDrawable(manager.getNames().get(position),
				(int) (32 * AppConfig.density)));
		return cell;
	}
}
