/*
 * A seven-column grid whose adapter and click lookup share one EmoticonManager. A tapped position
 * is turned into a name from the manager, then into that name's text token. After release both the
 * manager and the listener are null, so the guard in onItemClick ignores later taps.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The emoticon panel under a chat input: a grid of the emoticons of kktv/emo_static. A tap hands
 * the emoticon's text token to the EmoClickListener.
 */
public class RoomEmoView extends GridView implements AdapterView.OnItemClickListener {
	private EmoticonManager manager;
	private EmoClickListener listener;

	public RoomEmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		manager = new EmoticonManager(context, "kktv/emo_static");
		setNumColumns(7);
		setAdapter(new EmoticonAdapter(manager));
		setOnItemClickListener(this);
	}

	public final void setEmoClickListener(EmoClickListener listener) {
		this.listener = listener;
	}

	public final void show() {
		setVisibility(View.VISIBLE);
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * The listener and adapter go first, so the grid stops reading from the manager before the
	 * manager is released.
	 */
	public final void release() {
		listener = null;
		setAdapter(null);
		if (manager != null) {
			manager.release();
			manager = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null && manager != null) {
			listener.onEmoClick(EmoticonManager.toText(manager.getNames().get(position)));
		}
	}
}
