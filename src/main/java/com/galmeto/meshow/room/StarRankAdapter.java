/*
 * Adapts RoomStarRankActivity's starList into rows inflated from kk_room_star_rank_item. Each row
 * shows the gift icon through the activity's imageLoader, a star badge when weekRank is 1, the
 * name with the weekly rank appended, and a count and need text. Recycled rows keep their views in
 * a StarRankViewHolder stored as the row tag. The count is read from the activity on every call,
 * so a ListView needs notifyDataSetChanged after the list changes.
 */
package com.galmeto.meshow.room;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.data.GiftRankItem;

/**
 * 本周之星列表适配器
 */
final class StarRankAdapter extends BaseAdapter {

    private RoomStarRankActivity activity;

    StarRankAdapter(RoomStarRankActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates.
     */
    StarRankAdapter(RoomStarRankActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.starList.size();
    }

    /**
     * Returns the position itself, not the list element.
     */
    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StarRankViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null root means layout params from the item XML's root are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.kk_room_star_rank_item, null);
            holder = new StarRankViewHolder();
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.gift_icon);
            holder.weekStarIcon = (ImageView) convertView.findViewById(R.id.gift_week_star);
            holder.countNeedText = (TextView) convertView.findViewById(R.id.gift_count_need);
            holder.rankNameText = (TextView) convertView.findViewById(R.id.gift_name_rank);
            convertView.setTag(holder);
        } else {
            holder = (StarRankViewHolder) convertView.getTag();
        }

        // Elements are cast to GiftRankItem. A null element leaves a recycled row showing its
        // previous contents.
        GiftRankItem giftRankItem = (GiftRankItem) activity.starList.get(position);
        if (giftRankItem != null) {
            if (!TextUtils.isEmpty(giftRankItem.imageUrl)) {
            	// The default image is set on the shared loader before each load.
            	activity.imageLoader.setDefaultImage(R.drawable.kk_gift_default);
            	activity.imageLoader.loadImage(giftRankItem.imageUrl, holder.giftIcon);
            } else {
                holder.giftIcon.setImageResource(R.drawable.kk_gift_default);
            }
            // The badge appears only for weekRank 1. rank 0 to 5 picks the matching level image,
            // and any other rank falls back to level 0.
            if (giftRankItem.weekRank == 1) {
                holder.weekStarIcon.setVisibility(View.VISIBLE);
                switch (giftRankItem.rank) {
                case 0:
                    holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_0);
                    break;
                case 1:
                    holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_1);
                    break;
                case 2:
                    holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_2);
                    break;
                case 3:
                    holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_3);
                    break;
                case 4:
                    holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_4);
                    break;
                case 5:
                    holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_5);
                    break;
                default:
                    holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_0);
                    break;
                } 
            } else {
                holder.weekStarIcon.setVisibility(View.GONE);
            }
            
            // Example: name "Rose" with weekRank 3 gives "Rose" + kk_room_week_rank_pre + "3". An
            // empty name gives only the prefix and the rank, and weekRank 0 or less adds nothing.
            String rankName = "";
            if (!TextUtils.isEmpty(giftRankItem.name)) {
            	rankName = giftRankItem.name;
            }
            if (giftRankItem.weekRank > 0) {
                rankName = rankName + activity.getString(R.string.kk_room_week_rank_pre) + giftRankItem.weekRank;
            }
            holder.rankNameText.setText(rankName);
            
            // Example: count 12 and needCount 8 give count_str_pre "12" count_str_end need_str_pre
            // "8" need_str_end. Count 12 with needCount 0 gives count_str_pre "12" need_str_end.
            // Count 0 leaves an empty string, which also clears a recycled row.
            String needCount = "";
            if (giftRankItem.count > 0) {
            	needCount = activity.getString(R.string.kk_room_week_count_str_pre) + giftRankItem.count;
            	if (giftRankItem.needCount > 0) {
            		needCount += activity.getString(R.string.kk_room_week_count_str_end) + activity.getString(R.string.kk_room_week_need_str_pre) + giftRankItem.needCount + activity.getString(R.string.kk_room_week_need_str_end);
            	} else {
            		needCount += activity.getString(R.string.kk_room_week_need_str_end);
            	}
            } 
            holder.countNeedText.setText(needCount);
        }
        return convertView;
    }
}
