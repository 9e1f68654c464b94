/*
 * Supplies the gift pager's pages. Each page is a grid with its own GiftAdapter for that page
 * index, and the page count comes from outside through setCount. Built pages are cached in views
 * and never removed from the pager. release frees every page's images, empties the cache and sets
 * the count back to zero.
 */
package com.galmeto.meshow.room.poplayout;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.galmeto.meshow.R;

import java.util.ArrayList;

/**
 * 礼物页面的适配器
 * 
 */
final class GiftPagerAdapter extends PagerAdapter {
	/**
	 * 礼物页面的总数
	 */
	private int count;
	/**
	 * 礼物页面的视图持有列表
	 */
	private ArrayList<GridView> views = new ArrayList<GridView>();
	/**
	 * 礼物页面的显示引用
	 */
	private GiftScroller scroller;

	/**
	 * 构造函数
	 * 
	 * @param gs
	 *            礼物页面的显示引用
	 */
	GiftPagerAdapter(GiftScroller gs) {
		scroller = gs;
	}

	/**
	 * 页面内容的释放
	 */
	public final void release() {
		// Each grid's GiftAdapter is destroyed before the cache is cleared, so no page keeps a
		// running image loader.
		if (views != null) {
			for (GridView s : views) {
				if (s.getAdapter() != null)
					((GiftAdapter) s.getAdapter()).destroy();
			}
			views.clear();
		}
		count = 0;
	}

	/**
	 * 设置礼物页面的总数
	 * 
	 * @param c
	 *            数目
	 */
	public final void setCount(int c) {
		count = c;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A page already built is returned from views by its position instead of being inflated
		// again.
		if (views != null && position < views.size())
			return views.get(position);

		// A new page is inflated, given an adapter for this position, added to the pager and
		// appended to views.
		GridView gv = (GridView) LayoutInflater.from(scroller.context).inflate(
				R.layout.kk_room_pop_gift_grid, null);
		gv.setAdapter(new GiftAdapter(scroller, position));
		((ViewPager) container).addView(gv);
		views.add(gv);
		return gv;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// 页面视图由views缓存复用，此处不移除
	}
}
