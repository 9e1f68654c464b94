package com.galmeto.meshow.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeto.meshow.data.RankUser;

import java.util.ArrayList;

/**
 * Grid of the recommended rooms on RegisterSuccess, one portrait each. A tap selects or
 * deselects a room (a deselected portrait is dimmed); the selected rooms' ids go to the server as
 * the rooms the new user follows. Portraits still downloading show the default avatar until the
 * download message makes the screen refresh the grid.
 */
final class AvatarAdapter extends BaseAdapter {

    private RegisterSuccess activity;
    private ArrayList<Integer> selected = new ArrayList<Integer>();

    AvatarAdapter(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity == null || activity.recommendRooms == null ? 0 : activity.recommendRooms.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.recommendRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        if (convertView == null) {
            int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Object item = getItem(position);
        String url = item instanceof RankUser ? ((RankUser) item).getPortraitUrl() : null;
        RegisterSuccess.loadAvatar(activity, view, url);
        view.setAlpha(selected.contains(position) ? 1f : 0.5f);
        view.setOnClickListener(new AvatarClickListener(this, position));
        return view;
    }

    final void toggle(int position) {
        Integer key = position;
        if (!selected.remove(key)) {
            selected.add(key);
        }
        notifyDataSetChanged();
    }

    /**
     * The user ids of the selected rooms, comma separated in grid order, or null when none is
     * selected.
     */
    final String getSelectedAvatar() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            Object item = getItem(i);
            if (selected.contains(i) && item instanceof RankUser) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(((RankUser) item).getUserId());
            }
        }
        return ids.length() == 0 ? null : ids.toString();
    }

    final void release() {
        selected.clear();
        activity = null;
    }
}
