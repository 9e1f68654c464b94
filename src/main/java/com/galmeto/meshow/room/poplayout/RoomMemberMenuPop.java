/*
 * Popup menu for one room member, showing the member's name with gift, chat, kick and shut-up
 * buttons. createView inflates the layout once and caches it. Each button listener reads
 * menuListener, userId and name from this object, so setMenuListener works whether it is called
 * before or after the view is built. The offsets come from AppConfig screen values and are cached
 * in static fields shared by every instance.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

public final class RoomMemberMenuPop implements PopupContent
{
	public final void setMenuListener(ChatRoomMenuListener listener)
	{
		menuListener = listener;
	}

	public RoomMemberMenuPop(Context context, String user_name, int user_id)
	{
		this.context = context;
		name = user_name;
		userId = user_id;
	}

	public final View createView()
	{
		if (contentView != null)
		{
			return contentView;
		} else
		{
			contentView = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_menu, null);
			TextView name_tv = (TextView)contentView.findViewById(R.id.room_mem_name);
			name_tv.setText(name);
			name_tv.setOnClickListener(new MemberMenuNameClickListener(this));
			TextView send_gift_tv = (TextView)contentView.findViewById(R.id.send_gift_btn);
			send_gift_tv.setOnClickListener(new MemberMenuSendGiftClickListener(this));
			TextView chat_tv = (TextView)contentView.findViewById(R.id.chat_btn);
			chat_tv.setOnClickListener(new MemberMenuChatClickListener(this));
			TextView kick_tv = (TextView)contentView.findViewById(R.id.kick_btn);
			kick_tv.setOnClickListener(new MemberMenuKickClickListener(this));
			TextView shutup_tv = (TextView)contentView.findViewById(R.id.shut_up_btn);
			shutup_tv.setOnClickListener(new ActionClickListener(this));
			return contentView;
		}
	}

	/**
	 * Nothing is freed here; the cached view and the listener stay in place.
	 */
	public final void release()
	{
	}

	public final int getXOffset()
	{
		// Computed on the first call only; at density 2.0 the offset is 18 px.
		if (itemWidth == -1)
			itemWidth = (int)(9F * AppConfig.density);
		return itemWidth;
	}

	public final int getYOffset()
	{
		// The offset is the screen height minus 192 dp. For example, a screen height of 1280 at
		// density 2.0 gives 1280 - 384 = 896.
		if (itemHeight == -1)
			itemHeight = AppConfig.screenHeight - (int)(192F * AppConfig.density);
		return itemHeight;
	}

	public final int getWidth()
	{
		return -2;
	}

	public final int getAnimationStyle()
	{
		return R.style.KKRoomPopupColorAnimation;
	}

	public final Drawable getBackground()
	{
		return context.getResources().getDrawable(R.drawable.kk_room_mem_menu_bg);
	}

	private Context context;
	ChatRoomMenuListener menuListener;
	private View contentView;
	int userId;
	String name;
	private static int itemHeight = -1;
	private static int itemWidth = -1;
}
