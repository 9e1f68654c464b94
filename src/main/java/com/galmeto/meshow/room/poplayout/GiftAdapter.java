/*
 * Fills one page of the gift grid with up to eight gifts cut from the scroller's list. Each cell
 * shows a thumbnail, the name, a price or bag stock line, and a mask for limited gifts. Taps go to
 * GiftClickListener, which reads the gift from a view tag set in getView and writes the shared
 * GiftScroller.selectedGift; getView reads that value back to draw the selection. Each adapter
 * owns its own image loader and cache, which destroy frees when GiftPagerAdapter releases its
 * pages.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.Gift;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.GiftSelection;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageRequest;

import java.util.List;
import java.util.Locale;

/**
 * 单页礼物的适配器
 * 
 */
final class GiftAdapter extends BaseAdapter {
	/**
	 * Each page has its own loader and cache; destroy stops the loader and clears the cache.
	 */
	private BitmapLoader imageLoader;
	/**
	 * 当前页礼物的个数
	 */
	private int count = 0;
	/**
	 * 当前页的礼物列表
	 */
	private List<Gift> lists;
	/**
	 * 礼物滚动器引用
	 */
	GiftScroller scroller;

	/**
	 * 构造函数
	 * 
	 * @param gs
	 *            礼物滚动显示类
	 * @param pageIndex
	 *            显示页的下标
	 */
	GiftAdapter(GiftScroller gs, int pageIndex) {
		scroller = gs;
		// 一页最多显示8个数据
		int start = pageIndex * 8;
		int end = Math.min(scroller.gifts.size(), (pageIndex + 1) * 8);
		// subList gives a view backed by scroller.gifts, and count is taken only once here, so
		// getCount does not follow later changes to that list.
		lists = scroller.gifts.subList(start, end);
		count = lists.size();

		// Thumbnails are 40 dp; at density 2 that is 80 px.
		int size = (int) (AppConfig.density * 40);
		imageLoader = new BitmapLoader(scroller.context, size);

		ImageRequest request = new ImageRequest("gift");
		request.memoryCacheSize = ApiHelper.getMemoryCacheSize(scroller.context);
		imageLoader.setImageCache(ImageCacheFactory.create(scroller.context, request));
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = LayoutInflater.from(scroller.context).inflate(
					R.layout.kk_room_pop_gift_item, null);
			holder.thumb = (SelectableImageView) convertView
					.findViewById(R.id.gift_thumb);
			holder.maskView = (ImageView) convertView
					.findViewById(R.id.gift_thumb_mask);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.gift_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.gift_price);
			// The click listener and holder are attached only when a cell is inflated; recycled
			// cells keep both.
			convertView.setOnClickListener(new GiftClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}

		Gift gift = lists.get(position);
		// The gift is re-tagged on every bind, so a tap on a recycled cell reads the gift it shows
		// now, not the one it was created for.
		convertView.setTag(R.string.kk_room_gift_pop_tag, gift);
		// 设置礼物缩略图
		String imageUrl = GiftManager.getInstance()
				.getImageUrl(gift.getGiftId());
		imageLoader.loadImage(imageUrl, holder.thumb);
		holder.nameView.setText(gift.getName());
		// Bag gifts (GiftSelection) show their stock in pink instead of a price.
		if (gift instanceof GiftSelection) {
			holder.priceView.setTextColor(scroller.context.getResources()
					.getColor(R.color.kk_text_pink));
			holder.priceView
					.setText(scroller.context
							.getString(R.string.kk_send_gift_num)
							+ ((GiftSelection) gift).getStock());
		} else {
			holder.priceView.setTextColor(scroller.context.getResources()
					.getColor(R.color.kk_text_orange));
			// Prices below 50000 show as the plain number. From 50000 up, kk_gift_price_w formats
			// price/10000: 60000 gives "6"; 123456 gives 12.3456, formatted as "12.3" and shown as
			// "12.3"; 99999 rounds to "10.0", which equals 10, so the integer 10 is shown.
			long price = gift.getPrice();
			holder.priceView.setText(scroller.context
					.getString(R.string.kk_money)
					+ ":"
					+ (price >= 50000 ? (price % 10000 == 0 ? scroller.context
							.getString(R.string.kk_gift_price_w, String
									.valueOf(price / 10000))
							: ((Object) ((Float.parseFloat(String.format(Locale.US, "%.1f",
									price / 10000f))) == (int) (Float
									.parseFloat(String.format(Locale.US, "%.1f",
											price / 10000f))) ? scroller.context
									.getString(R.string.kk_gift_price_w,
											(int) (Float.parseFloat(String.format(
													Locale.US, "%.1f", price / 10000f))))
									: scroller.context
											.getString(
													R.string.kk_gift_price_w,
													String.valueOf(String
															.format(Locale.US, "%.1f",
																	price / 10000f)))))) : price));
		}
		int belong = gift.getCount();
		// The mask appears only for a positive count that ApiHelper.isGiftLimited accepts.
		if (belong > 0 && ApiHelper.isGiftLimited(belong)) {
			holder.maskView.setVisibility(View.VISIBLE);
		} else {
			holder.maskView.setVisibility(View.GONE);
		}
		// 设置礼物选中状态
		if (gift.equals(GiftScroller.selectedGift) && !holder.maskView.isShown()) {
			holder.thumb.setGiftSelected(true);
			scroller.selectedView = holder.thumb;
		} else {
			holder.thumb.setGiftSelected(false);
		}

		return convertView;
	}

	/**
	 * 资源释放
	 */
	final void destroy() {
		// After destroy, the loader is stopped and its cache is empty, so the adapter should not
		// bind again.
		imageLoader.setStopped(true);
		imageLoader.getImageCache().clearCache();
	}

}
