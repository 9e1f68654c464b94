/*
 * Chat list row that only shows the load-more layout. It binds no message, avatar, player or
 * long-click listener, and getView returns the view inflated in the constructor.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicPlayer;

public class LoadMoreView implements ChatMessageView {
	private static final String TAG = LoadMoreView.class.getSimpleName();
	private View view;

	@Override
	public final void unbind(ChatMessage msg) {
		// this view shows no message content
	}

	@Override
	public final View getView() {
		return view;
	}

	@Override
	public final void setBitmap(Bitmap bitmap) {
		// this view shows no avatar
	}

	LoadMoreView(Context context) {
		LayoutInflater minflater = LayoutInflater.from(context);
		// With a null root, the layout's top-level layout_ attributes are dropped at inflation.
		view = minflater.inflate(R.layout.kk_room_mode_msg_loadmore, null);
	}

	@Override
	public final void setDynamicData(DynamicPlayer dynamicPlayer) {
		
	}

	@Override
	public final void setOnLongClickListener(OnLongClickListener l) {		
	}
}
