/*
 * Holds one star-rank row's views so StarRankAdapter can reuse them through the row tag.
 */
package com.galmeto.meshow.room;

import android.widget.ImageView;
import android.widget.TextView;

final class StarRankViewHolder {
    ImageView giftIcon;
    ImageView weekStarIcon;
    TextView countNeedText;
    TextView rankNameText;
}
