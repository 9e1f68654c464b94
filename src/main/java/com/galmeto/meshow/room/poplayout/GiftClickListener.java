/*
 * Handles a tap on a gift cell. The scroller's preClickListener (a ChatRoomGuard) may consume the
 * tap first. Otherwise a limited gift opens an explanation dialog, and any other gift becomes the
 * single selection.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.Gift;

/**
 * GridView中礼物图标点击后的响应类
 * 
 */
final class GiftClickListener implements View.OnClickListener {
	/**
	 * 礼物的列表适配器
	 */
	private GiftAdapter adapter;

	/**
	 * 构造函数
	 * 
	 * @param ga
	 *            礼物列表适配器
	 */
	GiftClickListener(GiftAdapter ga) {
		adapter = ga;
	}

	@Override
	public void onClick(View v) {
		// handleBack returning true means a visitor was sent to login, so nothing is selected.
		if (adapter.scroller.preClickListener != null
				&& adapter.scroller.preClickListener.handleBack()) {
			return;
		}
		Gift gift = (Gift) v.getTag(R.string.kk_room_gift_pop_tag);
		int belong = gift.getCount();
		if (belong > 0 && ApiHelper.isGiftLimited(belong)) {
			ApiHelper.buildGiftBelongsDialog(adapter.scroller.context, belong,
					adapter.scroller.startIndex);
		} else {
			// 不支持选中礼物的多选，所以必须将之前选中的礼物取消选中才能切换新的选中礼物
			GiftScroller.selectedGift = gift;
			// The old highlight is cleared before the new thumb is stored; notifyDataSetChanged
			// then rebinds this page from selectedGift.
			if (adapter.scroller.selectedView != null) {
				adapter.scroller.selectedView.setGiftSelected(false);
			}
			adapter.scroller.selectedView = (SelectableImageView) v
					.findViewById(R.id.gift_thumb);
			adapter.notifyDataSetChanged();
		}
	}

}
