package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;

import java.util.List;

/**
 * The "crazy adventure" list of a room, opened by ChatRoom.openAdventure after it asked the socket
 * for the list. The list arrives through setAdventureList; a row's button is priced and sent by
 * AdventureController. Extras: ".roomlv" the room level (price tier), ".roomid" the actor.
 */
public class AdventureActivity extends Activity {
	private static List adventureList;
	private static AdventureActivity current;

	int actorId;
	int level;
	ListView listView;
	View loadingView;
	TextView hintText;
	private AdventureAdapter adapter;
	private final Handler handler = new AdventureHandler(this);

	/** The socket's answer; an open screen shows it at once (handler message 1, or 2 if empty). */
	static void setAdventureList(List adventures) {
		adventureList = adventures;
		if (current != null) {
			if (adventures == null || adventures.isEmpty()) {
				Message msg = current.handler.obtainMessage(2);
				msg.arg1 = R.string.kk_no_data;
				current.handler.sendMessage(msg);
			} else {
				current.handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * True when the screen can no longer show a dialog, so the top-up prompt is skipped.
	 */
	static boolean shouldBlock(AdventureActivity activity, Context context) {
		return activity.isFinishing();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_star_rank);
		level = getIntent().getIntExtra("com.galmeto.meshow.room.AdventureActivity.roomlv", 0);
		actorId = getIntent().getIntExtra("com.galmeto.meshow.room.AdventureActivity.roomid", 0);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_room_adventure_btn);
		findViewById(R.id.left_bt).setOnClickListener(new ListBackClickListener(this));
		listView = (ListView) findViewById(R.id.room_star_list);
		loadingView = findViewById(R.id.loading_view);
		hintText = (TextView) findViewById(R.id.list_hint);
		adapter = new AdventureAdapter(this);
		adapter.setListener(new AdventureController(this));
		listView.setAdapter(adapter);
		current = this;
		if (adventureList != null) {
			setAdapter();
		}
	}

	/** Shows the current list. */
	final void setAdapter() {
		if (adventureList == null) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.setItems(adventureList);
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		handler.removeMessages(1);
		handler.removeMessages(2);
		adapter.clear();
		super.onDestroy();
	}
}
