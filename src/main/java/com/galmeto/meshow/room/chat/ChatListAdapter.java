/*
 * Reads the owner's lines list directly, so the row count and the rows follow whatever
 * ChatListView held at its last notifyDataSetChanged.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of a ChatListView: one ChatItemView per line.
 */
final class ChatListAdapter extends BaseAdapter {
    private ChatListView owner;

    ChatListAdapter(ChatListView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.lines.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a ChatItemView, otherwise a new one is made;
        // the line then binds its text into the row.
        ChatItemView view = convertView instanceof ChatItemView ? (ChatItemView) convertView
                : new ChatItemView(parent.getContext());
        owner.lines.get(position).bindView(view);
        return view;
    }
}
