/*
 * List adapter that puts an optional header view before a list of comments. While the header is
 * set, the count and every position shift by one, and position 0 maps to the post object and the
 * header view. Comment rows are plain TextViews built in code and reused through convertView.
 * UserProfile entries render as nickname and message, and any other entry goes through
 * String.valueOf. release clears the data and drops the screen reference.
 */
package com.galmeto.meshow.dynamic;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the post screen: the post itself (the top view) first, then its comments, newest
 * first. A comment shows as "nickname: text": a just-posted one is that String, a loaded one a
 * UserProfile (CommentListResult).
 */
final class CommentAdapter extends BaseAdapter {
	private MessageDetailedImage activity;
	private LivePlayState dynamic;
	private EditText commentInput;
	private Button publishButton;
	private EditText commitInput;
	private View topView;
	private ArrayList comments = new ArrayList();
	private List rewardList;

	CommentAdapter(MessageDetailedImage activity, LivePlayState dynamic, EditText commentInput,
			Button publishButton, EditText commitInput) {
		this.activity = activity;
		this.dynamic = dynamic;
		this.commentInput = commentInput;
		this.publishButton = publishButton;
		this.commitInput = commitInput;
	}

	final void addTopView(View view) {
		topView = view;
		notifyDataSetChanged();
	}

	final void setRewardList(List list) {
		rewardList = list;
	}

	/** Replaces the comments with a loaded page. */
	final void setComments(List list) {
		comments.clear();
		// A null page simply leaves the list empty, and the list still refreshes.
		if (list != null)
			comments.addAll(list);
		notifyDataSetChanged();
	}

	/** Puts a just-posted comment at the top of the comments. */
	final void addComment(Object comment) {
		if (comment != null) {
			// Inserting at index 0 keeps the newest comment first; a null comment is ignored, with
			// no refresh.
			comments.add(0, comment);
			notifyDataSetChanged();
		}
	}

	final void release() {
		comments.clear();
		rewardList = null;
		topView = null;
		activity = null;
	}

	@Override
	public int getCount() {
		// For example, a header with 3 comments gives 4 rows, and no header with no comments gives
		// 0.
		return comments.size() + (topView != null ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (topView != null) {
			if (position == 0)
				return dynamic;
			// Skips past the header, so with a header set, position 1 reads comments[0].
			position--;
		}
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the header from being handed back as convertView for a comment row,
		// and a row from being handed back for the header.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return topView != null && position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is returned as it is, never rebuilt or filled from getItem.
		if (getItemViewType(position) == 0)
			return topView;
		TextView row;
		if (convertView instanceof TextView) {
			row = (TextView) convertView;
		} else {
			row = new TextView(parent.getContext());
			// The padding is 10 scaled by AppConfig.density; at density 2.0 that is 20 px on each
			// side.
			int pad = (int) (10 * AppConfig.density);
			row.setPadding(pad, pad, pad, pad);
			row.setTextColor(Color.DKGRAY);
		}
		Object comment = getItem(position);
		if (comment instanceof UserProfile) {
			row.setText(((UserProfile) comment).getNickName() + ": " + ((UserProfile) comment).getMessage());
		} else {
			// A null entry shows as empty text instead of the word null.
			row.setText(comment == null ? "" : String.valueOf(comment));
		}
		return row;
	}
}
