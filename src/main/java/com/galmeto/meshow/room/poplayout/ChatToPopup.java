/*
 * Popup content that lists a set of strings and reports the tapped position to an
 * ItemSelectListener. createView inflates the layout once, sizes the list, and wires ChatToAdapter
 * and ChatToItemClickListener; later calls return the cached view. release undoes that wiring and
 * drops the cache. setWidth and setHeight store values that are returned as the x and y offsets.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeto.meshow.R;

public class ChatToPopup implements PopupContent
{
	public final void setListener(ItemSelectListener listener)
	{
		this.listener = listener;
	}

	public final void setListWidth(int width)
	{
		listWidth = width;
	}

	public ChatToPopup(Context context, String items[])
	{
		super();
		// -1 is the offset returned until setWidth or setHeight is called.
		Wxyc = -1;
		Wyyc = -1;
		mContext = context;
		this.items = items;
	}

	public final View createView()
	{
		if (chatTo != null)
		{
			return chatTo;
		} else
		{
			chatTo = LayoutInflater.from(mContext).inflate(R.layout.kk_room_pop_chat_to, null);
			chatToLv = (ListView)chatTo.findViewById(R.id.chat_list);
			// listWidth takes effect only when it is set above zero before the first createView,
			// because later calls return the cached view.
			if (listWidth > 0)
			{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)chatToLv.getLayoutParams();
				lp.width = listWidth;
				chatToLv.setLayoutParams(lp);
			}
			chatToAdpter = new ChatToAdapter(this, mContext);
			chatToLv.setAdapter(chatToAdpter);
			chatToLv.setOnItemClickListener(new ChatToItemClickListener(this));
			return chatTo;
		}
	}

	public final void release()
	{
		if (chatToLv != null)
		{
			chatToLv.setAdapter(null);
			chatToLv = null;
		}
		// reset also clears items, so the strings passed to the constructor do not survive
		// release.
		chatToAdpter.reset();
		listener = null;
		chatToAdpter = null;
		chatTo = null;
	}

	public final void setWidth(int width)
	{
		Wxyc = width;
	}

	public final void setHeight(int height)
	{
		Wyyc = height;
	}

	public final int getXOffset()
	{
		return Wxyc;
	}

	public final int getYOffset()
	{
		return Wyyc;
	}

	public final int getWidth()
	{
		// -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
		return -2;
	}

	public final int getAnimationStyle()
	{
		return R.style.KKRoomPopupColorAnimation;
	}

	public final Drawable getBackground()
	{
		return mContext.getResources().getDrawable(R.drawable.kk_room_color_font_bg);
	}

	String items[];
	private ListView chatToLv;
	ItemSelectListener listener;
	private ChatToAdapter chatToAdpter;
	private View chatTo;
	private Context mContext;
	private int listWidth;
	private int Wxyc;
	private int Wyyc;
}
