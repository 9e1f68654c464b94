/*
 * Keeps the rows of one attention page in memory and draws each as a padded text line showing the
 * nickname, or the user id when no nickname is set. The activity feeds pages in through
 * addRoomList and keeps the current page number with setPage and getPage; pause holds redraws
 * until the next loadPage. destroy clears the rows and drops the view and activity, after which
 * taps do nothing.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.RankUser;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.ChatRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms of one attention page (RankUser rows). The follow page loads its pages itself
 * (10003003); results are added through setPage and addRoomList. A tap opens the room.
 */
final class RoomListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private ListView listView;
    private MyLoveActivity activity;
    private ArrayList rooms = new ArrayList();
    private int page;
    /**
     * Set by pause and cleared by loadPage; while set, added rows are stored but the list is not
     * redrawn.
     */
    private boolean paused;

    RoomListAdapter(ListView listView, MyLoveActivity activity) {
        this.listView = listView;
        this.activity = activity;
        listView.setOnItemClickListener(this);
    }

    /** Asks for a page of the followed rooms; page 1 starts the list again. */
    final void loadPage(int pageIndex) {
        // Page 1 empties the rows and redraws at once, so rows from an earlier load are gone
        // before the new page arrives; other pages keep the rows already held.
        if (pageIndex == 1) {
            rooms.clear();
            notifyDataSetChanged();
        }
        paused = false;
        // The request is built for the logged-in user's id with the page number as given, not for
        // a user held by this adapter.
        HttpTaskManager.getInstance().newFollowStateTask(UserSettings.getInstance().getActorId(), pageIndex, true);
    }

    final void setPage(int pageIndex) {
        page = pageIndex;
    }

    final int getPage() {
        return page;
    }

    /** Adds a page of rooms; null only redraws. */
    final void addRoomList(List list) {
        if (list != null)
            rooms.addAll(list);
        if (!paused)
            notifyDataSetChanged();
    }

    final boolean hasData() {
        return !rooms.isEmpty();
    }

    final void pause() {
        paused = true;
    }

    final void destroy() {
        rooms.clear();
        listView = null;
        activity = null;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(parent.getContext());
            int pad = (int) (12 * AppConfig.density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextColor(Color.DKGRAY);
        }
        RankUser room = (RankUser) rooms.get(position);
        // A null nickname falls back to the id, e.g. user 1024 shows as "1024".
        row.setText(room.getNickname() == null ? String.valueOf(room.getUserId()) : room.getNickname());
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // activity is null after destroy; the range check ignores any position outside the rows
        // currently held.
        if (activity == null || position < 0 || position >= rooms.size())
            return;
        RankUser room = (RankUser) rooms.get(position);
        Intent intent = new Intent(activity, ChatRoom.class);
        // The row's user id is passed as the room id, so a tap opens that user's room.
        intent.putExtra("roomId", room.getUserId());
        activity.startActivity(intent);
    }
}
