/*
 * Carries out GiftPopup's UI requests on the handler's thread. Message 1 rebuilds the tab row, 2
 * reloads the gifts of an id-256 category, 3 scrolls the selected tab to the center, and 4 opens
 * the stock dialog. Cases 1 to 3 read popup.rootView, so createView must already have run.
 */
package com.galmeto.meshow.room.poplayout;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.GiftCategory;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.GiftSelection;

/**
 * 礼物界面的回调处理
 */
final class GiftPopupHandler extends Handler {
	private GiftPopup popup;

	GiftPopupHandler(GiftPopup gp) {
		popup = gp;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			popup.rootView.findViewById(R.id.loading_progress)
					.setVisibility(View.GONE);

			HorizontalScrollView scrollView = (HorizontalScrollView) popup.rootView
					.findViewById(R.id.tab_layout);
			// Only the LinearLayout that createView added is treated as the tab row.
			if (scrollView.getChildAt(0) instanceof LinearLayout) {
				LinearLayout tabLayout = (LinearLayout) scrollView
						.getChildAt(0);
				tabLayout.removeAllViews();
				popup.initTabs(scrollView, tabLayout);
			}
			break;
		case 2:
			popup.rootView.findViewById(R.id.loading_progress)
					.setVisibility(View.GONE);
			GiftCategory category = GiftManager.getInstance().getCategory(
					GiftPopup.tabIndex);
			if (category != null
					&& category.getId() == 256) {
				// Unlike initTabs, which passes false, this reload passes true as the last
				// argument to setGifts.
				popup.giftScroller.setGifts(category.getGifts(), true,
						popup.giftType, true);
			}
			break;
		case 3:
			// 将选中的标签滚动到中间
			HorizontalScrollView scrollView1 = (HorizontalScrollView) popup.rootView
					.findViewById(R.id.tab_layout);
			if (scrollView1.getChildAt(0) instanceof LinearLayout) {
				LinearLayout tabLayout = (LinearLayout) scrollView1
						.getChildAt(0);
				// The child is null when tabIndex falls outside the row, for example before any
				// tabs exist.
				View child = tabLayout.getChildAt(GiftPopup.tabIndex);
				if (child != null) {
					int[] locations = new int[2];
					child.getLocationOnScreen(locations);
					// tabScrollCenter is the left edge a centered tab would have: (1080 - 114) / 2
					// = 483 at density 2. A tab whose left edge is at 700 gives dx 217, so the row
					// scrolls right; a tab left of center gives a negative dx and the row scrolls
					// left.
					int dx = locations[0] - GiftPopup.tabScrollCenter;
					scrollView1.smoothScrollBy(dx, 0);
				}
			}
			break;
		case 4:
			popup.displayStockDialog((GiftSelection) msg.obj);
			break;
		}
	}
}
