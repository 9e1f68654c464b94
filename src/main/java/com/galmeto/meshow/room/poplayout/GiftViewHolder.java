package com.galmeto.meshow.room.poplayout;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 礼物图标的视图持有类
 * 
 */
final class GiftViewHolder {
	/**
	 * 礼物图标
	 */
	SelectableImageView thumb;
	/**
	 * 礼物名称标签
	 */
	TextView nameView;
	/**
	 * 礼物的价格标签
	 */
	TextView priceView;
	/**
	 * 礼物的遮罩
	 */
	ImageView maskView;
}
