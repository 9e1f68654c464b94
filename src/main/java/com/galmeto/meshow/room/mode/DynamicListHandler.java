/*
 * Applies the results of dynamic-list requests to a RoomDynamicPanel on the handler's thread,
 * switching between list, loading and empty views. Value 21 appends one new item. Value 23
 * delivers a page of items, with msg.arg2 as the adapter's initial count. Value 22 resets the list
 * to empty and then shares the failure path of 24. When nothing can be shown, the viewer's own
 * panel shows the empty view, while another user's panel fades its background to a no-video image.
 */
package com.galmeto.meshow.room.mode;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtils;

import java.util.ArrayList;

final class DynamicListHandler extends Handler {
	private RoomDynamicPanel owner;

	DynamicListHandler(RoomDynamicPanel owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 21: {
				owner.listView.setVisibility(View.VISIBLE);
				owner.emptyView.setVisibility(View.GONE);
				ChatMessage item = (ChatMessage) msg.obj;
				// Status is forced to 2 before adding; addItem ignores the item unless the panel
				// belongs to the viewer.
				item.setStatus(2);
				owner.adapter.addItem(item);
				owner.adapter.refresh();
				return;
			}
			case 22:
				owner.listView.setVisibility(View.VISIBLE);
				owner.emptyView.setVisibility(View.GONE);
				// setItems may still append pending entries from PendingNewsCache to this empty
				// list, so the count checked below can be above zero.
				owner.adapter.setItems(new ArrayList<ChatMessage>());
				// falls through to the failure handling below
			case 24:
				owner.loadingView.setVisibility(View.GONE);
				if (owner.adapter.isSelf && owner.adapter.getCount() <= 0) {

					owner.listView.setVisibility(View.GONE);
					owner.emptyView.setVisibility(View.VISIBLE);
				} else if (!owner.adapter.isSelf && owner.adapter.getCount() <= 0) {
					// Cross-fades from the room background to the no-video thumbnail over 600 ms.
					Drawable[] arrayDrawable = {
							owner.context.getResources().getDrawable(R.drawable.kk_room_mulchat_bg),
							owner.context.getResources().getDrawable(R.drawable.kk_no_video_thumb) };

					TransitionDrawable transitionDrawable = new TransitionDrawable(
							arrayDrawable);
					owner.backgroundView.setBackgroundDrawable(transitionDrawable);
					transitionDrawable.startTransition(600);
				}

				// The failure toast is suppressed while the panel's isRequest is set.
				if (!owner.isRequest) {
					MeshowUtils
							.showShortToastRes(owner.context,
									R.string.kk_dynamic_getlist_filed);
				}
				return;
			case 23: {

				ArrayList<ChatMessage> items = (ArrayList<ChatMessage>) msg.obj;
				if (items.size() > 0) {

					owner.emptyView.setVisibility(View.GONE);
					owner.loadingView.setVisibility(View.GONE);
					owner.listView.setVisibility(View.VISIBLE);
					// setInitialCount only takes effect the first time, so later pages cannot
					// change the count that drives the load-more row.
					owner.adapter.setInitialCount(msg.arg2);
					owner.adapter.setItems(items);
				} else {

					// An empty page takes the same view changes as the failure path, but shows no
					// toast.
					owner.loadingView.setVisibility(View.GONE);
					if (owner.adapter.isSelf && owner.adapter.getCount() <= 0) {

						owner.listView.setVisibility(View.GONE);
						owner.emptyView.setVisibility(View.VISIBLE);
					} else if (!owner.adapter.isSelf && owner.adapter.getCount() <= 0) {
						Drawable[] arrayDrawable = {
								owner.context.getResources().getDrawable(
										R.drawable.kk_room_mulchat_bg),
								owner.context.getResources().getDrawable(
										R.drawable.kk_no_video_thumb) };

						TransitionDrawable transitionDrawable = new TransitionDrawable(
								arrayDrawable);
						owner.backgroundView.setBackgroundDrawable(transitionDrawable);
						transitionDrawable.startTransition(600);

					}
				}
			}
		}
	}
}
