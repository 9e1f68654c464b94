/*
 * Shows gifts as pages of eight in a ViewPager, with a row of dot images marking the current page.
 * onFinishInflate must run before setGifts, because it creates the list and finds the pager and
 * dot row. setGifts then rebuilds the adapter, keeps the page in range and redraws the dots. The
 * selected gift is static, so all instances share one selection.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.Gift;
import com.galmeto.meshow.room.gift.GiftCategory;
import com.galmeto.meshow.room.gift.GiftManager;

import java.util.ArrayList;

public class GiftScroller extends RelativeLayout {

	ArrayList gifts;//礼物数据
	/**
	 * Shared by every instance and kept across setGifts calls unless setGifts or clearSelectedGift
	 * drops it.
	 */
	static Gift selectedGift;//已选择的礼物
	Context context;
	LinearLayout indexLayout;
	int currentPage = 0;
	SelectableImageView selectedView;
	int startIndex;//数据起始索引
	ChatRoomGuard preClickListener;
	private ImageView emptyImage;
	

	public GiftScroller(Context context) {
		super(context);
	}
	
	public static void clearSelectedGift(){
		selectedGift = null;
	}

	public GiftScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setOnPreClickListener(ChatRoomGuard preClickListener) {
		this.preClickListener = preClickListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		gifts = new ArrayList();
		viewPager = (ViewPager) findViewById(R.id.scroller);
		indexLayout = (LinearLayout) findViewById(R.id.idx_layout);
		viewPager.setOnPageChangeListener(new GiftScrollerPageListener(this));
	}

	/**
	 * Picks the first gift of category 0 only when nothing is selected yet and that category has
	 * at least one gift, so an existing choice is kept.
	 */
	public void setDefaultGift() {//设置默认选择的礼物
		GiftCategory rankableCategory = GiftManager.getInstance().getCategory(0);
		if (selectedGift == null && rankableCategory != null && rankableCategory.getGifts().size() > 0) {
			selectedGift = (Gift) rankableCategory.getGifts().get(0);
		}
	}
	//设置数据
	public void setGifts(ArrayList gifts, boolean showSelected, int startIndex, boolean clearSelected) {
		// When showSelected is false the selection is dropped. When clearSelected is true, the
		// selection is also dropped if the bag category reports no valid price for it, an empty
		// list shows the empty image, and the current page is kept instead of going back to page
		// 0.
		this.startIndex = startIndex;
		if (this.gifts != null) {
			this.gifts.clear();
		}
		this.gifts.addAll(gifts);
		if (!showSelected) {
			selectedGift = null;
		}
		if(clearSelected && selectedGift != null){
			GiftCategory bagCategory = GiftManager.getInstance().getBagCategory();
			if(bagCategory != null && !bagCategory.hasValidPrice(selectedGift.getGiftId())){
				selectedGift = null;
			}
		}
		if (this.gifts != null) {
			int giftSize = this.gifts.size();
			if(giftSize <= 0 && clearSelected){
				// The empty image is created once and after that only shown or hidden, so repeated
				// calls don't add more views.
				if(emptyImage == null){
					emptyImage = new ImageView(context);
					emptyImage.setImageResource(R.drawable.kk_attention_none_prompt);
					emptyImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					vParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					addView(emptyImage, vParams);
				}else{
					emptyImage.setVisibility(View.VISIBLE);
				}
			}else{
				if(emptyImage != null){
					emptyImage.setVisibility(View.GONE);
				}
			}
			// Rounds up: 16 gifts give 2 pages, 17 give 17/8+1 = 3, and 0 gifts give 0 pages.
			int pageCount = 0;
			// 每页8个礼物
			pageCount = (giftSize % 8 == 0) ? (giftSize / 8) : (giftSize / 8 + 1);
			// The old adapter is detached before a new one with the new page count is set.
			viewPager.setAdapter(null);
			pagerAdapter = new GiftPagerAdapter(this);
			pagerAdapter.setCount(pageCount);
			viewPager.setAdapter(pagerAdapter);
			
			if (clearSelected) {
				// Keeps the current page while it still exists: page 3 with 2 pages becomes page
				// 1, and with 0 pages it becomes 0.
				if (pageCount <= currentPage) {
					currentPage = Math.max(pageCount - 1, 0);
				}
				viewPager.setCurrentItem(currentPage, false);
			} else {
				viewPager.setCurrentItem(0, false);
				currentPage = 0;
			}
			resetIndicator(pageCount);
		}
	}

	public static Gift getSelectedGift() {
		return selectedGift;
	}

	/**
	 * Detaches and releases the adapter, removes the pager's child views, empties the list and
	 * forgets the selected view. The static selected gift is left as it is.
	 */
	public final void reset() {
		if (viewPager != null) {
			viewPager.setAdapter(null);
			
			if(pagerAdapter != null){
				pagerAdapter.release();
			}
			
			viewPager.removeAllViews();
		}
		if (gifts != null) {
			gifts.clear();
		}
		selectedView = null;
	}

	/**
	 * Makes the dot row hold exactly pageCount images, adding dots with side margins or removing
	 * them from the end, and marks the dot at currentPage as selected.
	 */
	private void resetIndicator(int pageCount) {
		int childCount = indexLayout.getChildCount();
		if (pageCount >= childCount) {
			for (int i = 0; i < pageCount; i++) {
				ImageView idx = null;
				if (i >= childCount) {
					idx = new ImageView(context);
					LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ivParams.setMargins((int) (4 * AppConfig.density), 0, (int) (4 * AppConfig.density), 0);
					idx.setLayoutParams(ivParams);
					indexLayout.addView(idx);
				} else {
					idx = (ImageView) indexLayout.getChildAt(i);
				}
				if (i == currentPage) {
					idx.setImageResource(R.drawable.kk_gift_pop_idx_selected);
				} else {
					idx.setImageResource(R.drawable.kk_gift_pop_idx_normal);
				}
			}
		} else {
			// Removes the extra dots from the end: 5 dots and 3 pages removes 2.
			for (int i = childCount - pageCount; i > 0; i--) {
				indexLayout.removeViewAt(indexLayout.getChildCount() - 1);
			}
			int count = indexLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				ImageView idx = (ImageView) indexLayout.getChildAt(i);
				if (i == currentPage) {
					idx.setImageResource(R.drawable.kk_gift_pop_idx_selected);
				} else {
					idx.setImageResource(R.drawable.kk_gift_pop_idx_normal);
				}
			}
		}
	}
	/**
	 * Set in onFinishInflate and still null before that, which is why reset checks it.
	 */
	private ViewPager viewPager;

	private GiftPagerAdapter pagerAdapter;
}
