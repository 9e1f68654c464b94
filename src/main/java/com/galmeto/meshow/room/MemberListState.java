package com.galmeto.meshow.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.ChatUser;

import java.util.List;

/**
 * Adapter of the room member list. It shows layout.tempItemCount rows: the members, plus one
 * "loading" row while the server has more, or one that counts the guests. A tapped member
 * (selectedMember) shows its action buttons, whose tags are the action index for
 * ChatIconClickListener (1 private chat, 2 gift, 3 kick, 4 profile, 5 report, 6 user card).
 */
final class MemberListState extends BaseAdapter {
	final RoomMemLayout layout;
	final List<ChatUser> members;
	ChatUser selectedMember;
	private Context context;
	private boolean paused;
	private final View.OnClickListener itemClickListener = new MemberItemClickListener(this);

	MemberListState(RoomMemLayout layout, ListView listView, Context context) {
		this.layout = layout;
		this.members = layout.members;
		this.context = context;
		listView.setOnItemClickListener(new MemberListItemClickListener(this, layout));
	}

	final void pause() {
		paused = true;
		selectedMember = null;
		notifyDataSetChanged();
	}

	final void resume() {
		paused = false;
		notifyDataSetChanged();
	}

	final int getMemberCount() {
		return layout.members == null ? 0 : layout.members.size();
	}

	final ChatUser getUser(int position) {
		return (ChatUser) layout.members.get(position);
	}

	@Override
	public int getCount() {
		return paused ? 0 : Math.min(layout.tempItemCount, getMemberCount() + 1);
	}

	@Override
	public Object getItem(int position) {
		return position < getMemberCount() ? layout.members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView nameView = new TextView(context);
		row.addView(nameView);
		if (position >= getMemberCount() && getMemberCount() >= layout.totalMemberCount - layout.memberOffset) {
			// Every member is shown: the extra row counts the guests (memberOffset).
			nameView.setText(context.getString(R.string.kk_room_mem_guests, layout.memberOffset));
			return row;
		}
		if (position >= getMemberCount()) {
			// The extra row: ask for the next page once, when it comes into view.
			nameView.setText(R.string.kk_loading);
			if (!layout.hasPendingLoad && layout.socketManager != null) {
				layout.hasPendingLoad = true;
				layout.requestMemberList(0, getMemberCount() + 20);
			}
			return row;
		}
		ChatUser user = getUser(position);
		nameView.setText(user.name);
		if (user.equals(selectedMember)) {
			LinearLayout actions = new LinearLayout(context);
			actions.addView(createAction(R.string.kk_room_mem_whisper, 1, position));
			actions.addView(createAction(R.string.kk_room_gift_btn, 2, position));
			actions.addView(createAction(R.string.kk_room_mem_kick, 3, position));
			actions.addView(createAction(R.string.kk_room_mem_profile, 4, position));
			actions.addView(createAction(R.string.kk_room_mem_list_report, 5, position));
			actions.addView(createAction(R.string.kk_room_mem_card, 6, position));
			row.addView(actions);
		}
		return row;
	}

	private Button createAction(int textId, int action, int position) {
		Button button = new Button(context);
		button.setText(textId);
		button.setTag(Integer.valueOf(action));
		button.setTag(R.string.kk_room_men_pos_tag, Integer.valueOf(position));
		button.setOnClickListener(itemClickListener);
		return button;
	}
}
