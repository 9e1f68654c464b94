package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.GiftCategory;
import com.galmeto.meshow.room.gift.GiftManager;

/**
 * A gift category tab (its tag is the category index): it becomes the selected tab, its gifts
 * fill the scroller (loaded first if needed) and the tab scrolls to the middle.
 */
final class TabClickListener implements View.OnClickListener {
	private GiftPopup popup;
	private HorizontalScrollView scrollView;
	private LinearLayout layout;

	TabClickListener(GiftPopup gp, HorizontalScrollView scrollView, LinearLayout layout) {
		popup = gp;
		this.scrollView = scrollView;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index == GiftPopup.tabIndex) {
			return;
		}
		GiftPopup.tabIndex = index;
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView tab = (TextView) layout.getChildAt(i);
			if (i == index) {
				tab.setBackgroundResource(R.drawable.kk_gift_title_bg);
				tab.setTextColor(GiftPopup.selectedTextColor);
			} else {
				tab.setBackgroundResource(R.drawable.kk_room_gift_tab_btn);
				tab.setTextColor(GiftPopup.normalTextColor);
			}
		}
		GiftCategory category = GiftManager.getInstance().getCategory(index);
		popup.loadGiftsIfEmpty(category, false);
		if (category != null) {
			popup.giftScroller.setGifts(category.getGifts(), true, popup.giftType, false);
		}
		// Centres the chosen tab: its left edge goes to tabScrollCenter.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		scrollView.smoothScrollBy(location[0] - GiftPopup.tabScrollCenter, 0);
	}
}
