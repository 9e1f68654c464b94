package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

/**
 * Popup content that lists VIP prices in a ListView backed by VipPriceAdapter, half the screen
 * wide on a translucent black background. The view is inflated once and reused until release,
 * which detaches and clears the adapter and drops the listener and the views. The y offset shrinks
 * as price rows are added, so the list rises from the bottom of the screen.
 */
public final class VipListPopup implements PopupContent {
	private View contentView;
	private VipPriceAdapter adapter;
	private ListView listView;
	private Context context;
	private boolean fullScreen = false;
	public PriceSelectListener listener;

	public VipListPopup(Context context, boolean fullScreen) {
		this.context = context;
		this.fullScreen = fullScreen;
	}

	@Override
	public final View createView() {
		if (contentView != null)
			return contentView;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.kk_shop_buy_vip_list, null);
		listView = (ListView) contentView.findViewById(R.id.pricelist);
		adapter = new VipPriceAdapter(this, listView, context, fullScreen);
		listView.setAdapter(adapter);
		return contentView;
	}

	@Override
	public final void release() {
		if (listView != null) {
			listView.setAdapter(null);
		}
		listView = null;
		if (adapter != null)
			adapter.clear();
		listener = null;
		adapter = null;
		contentView = null;
	}

	@Override
	public final int getXOffset() {
		// Full screen starts at the left edge; otherwise the popup starts at mid-screen.
		return fullScreen ? 0 : AppConfig.screenWidth / 2;
	}

	@Override
	public final int getYOffset() {

		final int itemHeight = 40;
		// Reads the adapter, so createView must have run. Example: 3 rows at density 2 on a 1280
		// px screen give (120 + 42) * 2 = 324 px, for an offset of 956.
		int offset = adapter.getCount() * itemHeight + 21 + 21;
		return AppConfig.screenHeight - (int) (offset * AppConfig.density);
	}

	@Override
	public final int getWidth() {
		return AppConfig.screenWidth / 2;
	}

	@Override
	public final int getAnimationStyle() {
		return R.style.KKRoomPopupColorAnimation;
	}

	@Override
	public final Drawable getBackground() {
		return new ColorDrawable(Color.parseColor("#B3000000"));
	}

}
