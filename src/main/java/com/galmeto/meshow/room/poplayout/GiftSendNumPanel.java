/*
 * Supplies the popup content for choosing a gift count: a ListView filled by GiftNumAdapter. Row
 * taps go through GiftNumClickListener to the GiftNumSelector set by setListener. createView
 * inflates the layout once and returns the cached root on later calls. release detaches and drops
 * the list, adapter, listener and root, so the next createView builds them again. The remaining
 * methods give the popup its position, width, animation and background.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

/** 
 * 房间内礼物数目选择Panel
 */
public class GiftSendNumPanel implements PopupContent {
	
	private Context context;
	private ListView numList;
	private GiftNumAdapter adapter;
	GiftNumSelector listener;
	private View rootView;
	
	public GiftSendNumPanel(Context c){
		this.context = c;
	}
	
	public final void setListener(GiftNumSelector l){
		this.listener = l;
	}


	@Override
	public final View createView() {
		// Later calls return the same root, so the list and adapter are built once until release.
		if(rootView != null){
			return rootView;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.kk_room_pop_gift_send_num , null);
		
		numList = (ListView) rootView.findViewById(R.id.num_list);
		adapter = new GiftNumAdapter(this,context);
		numList.setAdapter(adapter);
		numList.setOnItemClickListener(new GiftNumClickListener(this));
		return rootView;
	}

	@Override
	public final void release() {
		if(numList != null){
			numList.setAdapter(null);
		}
		numList = null;
		// adapter is used here without a null check, so release must come after createView.
		adapter.clear();
		listener = null;
		adapter = null;
		rootView = null;
		
	}

	@Override
	public final int getXOffset() {
		// 15 dp in pixels, e.g. 45 px at density 3.0.
		return (int) (15 * AppConfig.density);
	}

	@Override
	public final int getYOffset() {
		// Places the panel 220 dp above the screen bottom; at 1920 px height and density 3.0 this
		// is 1920 - 660 = 1260 px.
		return (int) (AppConfig.screenHeight - 220 * AppConfig.density);
	}

	@Override
	public final int getWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final int getAnimationStyle() {
		return R.style.KKRoomPopupColorAnimation;
	}
	
	public final Drawable getBackground(){
		return context.getResources().getDrawable(R.drawable.kk_room_color_font_bg);
	}

}
