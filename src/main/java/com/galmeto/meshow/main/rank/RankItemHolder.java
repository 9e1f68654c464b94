package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one rank row, kept as the row's tag by RankListAdapter.
 */
final class RankItemHolder {
    final RankListAdapter adapter;
    ImageView avatar;
    TextView name;
    TextView luckyId;
    ImageView richLevel;
    View itemBg;
    ImageView rankIdx;
    TextView moneyText;

    RankItemHolder(RankListAdapter rankListAdapter) {
        adapter = rankListAdapter;
    }
}
