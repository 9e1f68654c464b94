package com.galmeto.meshow.room.poplayout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;

/**
 * The bottom popup a visitor gets when trying an action that needs an account: a hint, a login
 * button (the login screen, back to this room after) and a close button.
 */
public final class VisitorLoginLayout implements PopupContent {
	private final ChatRoom room;
	private View view;

	public VisitorLoginLayout(ChatRoom room) {
		this.room = room;
	}

	@Override
	public View createView() {
		if (view != null) {
			return view;
		}
		LinearLayout layout = new LinearLayout(room);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView hint = new TextView(room);
		hint.setText(R.string.kk_speak_after_login);
		hint.setTextColor(Color.WHITE);
		Button login = new Button(room);
		login.setText(R.string.kk_room_visitor_login);
		login.setOnClickListener(new VisitorLoginClickListener(room));
		Button close = new Button(room);
		close.setText(R.string.kk_cancel);
		close.setOnClickListener(new VisitorCloseClickListener(room));
		layout.addView(hint);
		layout.addView(login);
		layout.addView(close);
		view = layout;
		return view;
	}

	@Override
	public void release() {
		view = null;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		// Like PopupViewProvider: the top sits 220dp above the screen bottom.
		return (int) (AppConfig.screenHeight - 220 * AppConfig.density);
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}

	@Override
	public Drawable getBackground() {
		return new ColorDrawable(Color.parseColor("#B3000000"));
	}
}
