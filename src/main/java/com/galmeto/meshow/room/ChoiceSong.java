package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The song list of a room, opened by ChatRoom.openChoiceSong after it asked the socket for the
 * songs. The list arrives through setSongList; a tapped song is priced and requested by
 * ChoiceSongRequester. Extras: ".roomLv" the room level (price tier), ".roomId" the singer.
 */
public class ChoiceSong extends Activity {
	private static List songList;
	private static ChoiceSong current;

	int singerId;
	int tier;
	ListView listView;
	private View loadingView;
	private TextView hintText;
	private ArrayAdapter<Object> adapter;
	private final Handler handler = new Handler();
	final ChoiceSongRequester requester = new ChoiceSongRequester(this);

	/** The socket's answer; an open screen shows it at once. */
	static void setSongList(List songs) {
		songList = songs;
		if (current != null) {
			current.handler.post(new SongListRefresher(current));
		}
	}

	/**
	 * True when the screen can no longer show a dialog, so the price prompt is skipped.
	 */
	final boolean showFullStarDlg(ChoiceSong activity) {
		return activity.isFinishing();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_star_rank);
		tier = getIntent().getIntExtra("com.galmeto.meshow.room.ChoiceSong.roomLv", 0);
		singerId = getIntent().getIntExtra("com.galmeto.meshow.room.ChoiceSong.roomId", 0);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_room_choice_song_btn);
		findViewById(R.id.left_bt).setOnClickListener(new ListBackClickListener(this));
		listView = (ListView) findViewById(R.id.room_star_list);
		loadingView = findViewById(R.id.loading_view);
		hintText = (TextView) findViewById(R.id.list_hint);
		adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1,
				new ArrayList<Object>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SongItemClickListener(this));
		current = this;
		showSongs();
	}

	final void showSongs() {
		if (songList == null) {
			loadingView.setVisibility(View.VISIBLE);
			return;
		}
		loadingView.setVisibility(View.GONE);
		adapter.clear();
		for (Object song : songList) {
			adapter.add(((JSONObject) song).optString("songName"));
		}
		if (songList.isEmpty()) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.kk_no_data);
		} else {
			hintText.setVisibility(View.GONE);
		}
	}

	/** The id of the song shown at position, as the socket's song list gave it. */
	final String songId(int position) {
		return ((JSONObject) songList.get(position)).optString("songId");
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
