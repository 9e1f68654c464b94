/*
 * Backs the rank list with RankUser rows. addList replaces the rows and their count, and getView
 * binds each row's avatar, nickname, rich level, rank icon, contribution and lucky id. A click on
 * a row background goes through RankItemClickListener to userCardLauncher. The row index travels
 * as a view tag, so the listener reads from the same items list that getView binds. Avatars come
 * from a BitmapLoader with its own memory cache, and release clears that cache along with the
 * rows.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.RankUser;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.image.AsyncImageLoader;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {

    private final String tag = RankListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Kept equal to items.size() by addList and zeroed by release; getCount reports this value
     * rather than asking the list.
     */
    private int itemCount;
    private AsyncImageLoader imageLoader;
    private ImageRequest imageRequest;
    /**
     * Package-visible so RankItemClickListener can look up the clicked row; holds RankUser
     * objects.
     */
    ArrayList items;
    /**
     * Must be set through setUserCardLauncher before any row is clicked, because the click
     * listener calls it without a null check.
     */
    RankUserCardLauncher userCardLauncher;

    private static final int highlightColor = Color.parseColor("#ff6c00");

    public int getCount() {
        return itemCount;
    }

    /**
     * Always returns null, so callers must read rows from items directly, as RankItemClickListener
     * does.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RankItemHolder holder;
        // A fresh row is inflated and its child views are cached in a RankItemHolder stored as the
        // row's tag, so recycled rows skip the findViewById lookups; the click listener is
        // attached only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_rank_list_item, null);
            holder = new RankItemHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.luckyId = (TextView) convertView.findViewById(R.id.luck_id);
            holder.richLevel = (ImageView) convertView.findViewById(R.id.r_lv);
            holder.itemBg = convertView.findViewById(R.id.item_bg);
            holder.rankIdx = (ImageView) convertView.findViewById(R.id.rank_idx);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
            holder.itemBg.setOnClickListener(new RankItemClickListener(this));
            convertView.setTag(holder);
        } else {
            holder = (RankItemHolder) convertView.getTag();
        }
        // The index tag is rewritten on every bind because a recycled row may now show a different
        // position, and the click listener trusts this tag.
        holder.itemBg.setTag(R.string.kk_rank_idx_tag, position);
        // position is below itemCount, which equals items.size(). A null entry returns the row
        // with whatever the recycled view last showed.
        RankUser item = (RankUser) items.get(position);
        if (item == null) {
            return convertView;
        }
        final int defaultImgId;
        // Gender 1 gets the men's default avatar; any other value, including unknown, gets the
        // women's one.
        if (item.getGender() == 1) {
            defaultImgId = R.drawable.kk_default_avatar_small_men;
        } else {
            defaultImgId = R.drawable.kk_default_avatar_small_women;
        }
        if (TextUtils.isEmpty(item.getPortraitUrl())) {
            holder.avatar.setImageResource(defaultImgId);
        } else {
            // With a portrait URL, the default avatar goes into the background and the foreground
            // is left for loadImage to fill.
            holder.avatar.setBackgroundResource(defaultImgId);
            imageLoader.loadImage(item.getPortraitUrl(), holder.avatar);
        }
        holder.name.setText(" " + item.getNickname());
        int richlvlImage = MeshowUtils.getRichLevelIcon(item.getRichLevel());
        // -1 from getRichLevelIcon means no icon for that level, so the view is hidden rather than
        // left with a recycled image.
        if (richlvlImage != -1) {
            holder.richLevel.setVisibility(View.VISIBLE);
            holder.richLevel.setImageResource(richlvlImage);
        } else {
            holder.richLevel.setVisibility(View.GONE);
        }

        // The rank badge depends only on list position; -1 hides it.
        int rankImg = MeshowUtils.getRankIndexIcon(position);
        if (rankImg != -1) {
            holder.rankIdx.setVisibility(View.VISIBLE);
            holder.rankIdx.setImageResource(rankImg);
        } else {
            holder.rankIdx.setVisibility(View.GONE);
        }
        // Contributions of 0 or 1 hide the amount entirely.
        if (item.getContribution() > 1L) {
        	String showInfo = "";
            double fen = (double) item.getContribution();
            // English locales scale by billions and millions; every other language scales by 亿
            // (1e8) and shows amounts above 1e7 in units of 万 (1e4).
            if (context.getResources().getConfiguration().locale.getLanguage().equals("en")) {
                // 英文：十亿以上
                if (fen / 1000000000.0 > 1.0) {
                    // Rounds to two decimals, for example 2,345,678,901 / 1e9 = 2.3457, times 100
                    // is 234.57, rounded to 235, giving 2.35. The comparison is strict, so exactly
                    // 1e9 falls through to the million branch.
                    double f = Math.round(fen / 1000000000.0 * 100.0) / 100.0;
                    showInfo = f + context.getString(R.string.kk_rank_hundred_million);
                } else if (fen / 1000000.0 > 1.0) {
                    // 英文：百万以上
                    double f = Math.round(fen / 1000000.0 * 100.0) / 100.0;
                    showInfo = f + context.getString(R.string.kk_rank_million);
                } else {
                    showInfo = String.valueOf(item.getContribution());

                }
            } else {
                // 中文：一亿以上
                if (fen / 100000000.0 > 1.0) {
                    double f = Math.round(fen / 100000000.0 * 100.0) / 100.0;
                    showInfo = f + context.getString(R.string.kk_rank_hundred_million);
                } else if (fen / 10000000.0 > 1.0) {
                    // 中文：千万以上，万为单位
                    double f = Math.round(fen / 10000.0 * 100.0) / 100.0;
                    showInfo = f + context.getString(R.string.kk_rank_ten_thousand);
                } else {
                    showInfo = String.valueOf(item.getContribution());

                }
            }
            holder.moneyText.setText(showInfo);
            holder.moneyText.setVisibility(View.VISIBLE);
        } else {
            holder.moneyText.setVisibility(View.GONE);
        }
        // The lucky id is made visible first. Type 1 gets the highlight color and kk_icon_perrty,
        // type 2 gets red and the kk_icon_zun icon, and any other positive type hides it again.
        if (item.getLuckyType() > 0) {
            holder.luckyId.setVisibility(View.VISIBLE);
            holder.luckyId.setText(" " + item.getLuckyId());

            int liveLevelId = -1;
            int luckyType = item.getLuckyType();
            if (luckyType == 1) {
                holder.luckyId.setTextColor(highlightColor);
                liveLevelId = R.drawable.kk_icon_perrty;
                holder.luckyId.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(liveLevelId), null, null, null);
            } else if (luckyType == 2) {
                holder.luckyId.setTextColor(Color.RED);
                liveLevelId = R.drawable.kk_icon_zun;
                // A type-2 id whose getLuckyIdValid() is 0 keeps the red text but swaps in the
                // disabled icon.
                if (item.getLuckyIdValid() == 0) {
                    liveLevelId = R.drawable.kk_icon_zun_disabled;
                }
                holder.luckyId.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(liveLevelId), null, null, null);
            } else {
                holder.luckyId.setVisibility(View.GONE);
            }
        } else {
            holder.luckyId.setVisibility(View.GONE);
        }
        return convertView;
    }

    RankListAdapter(Context context) {

        this.context = context;
        this.items = new ArrayList();
        
        // Bitmaps are sized to 45 dp, converted to pixels with AppConfig.density.
        imageLoader = new BitmapLoader(this.context, (int) (45.f * AppConfig.density));
        imageRequest = new ImageRequest("picture");
        imageRequest.memCacheSize = ApiHelper.getMemoryCacheSize(this.context);
        imageLoader.setImageCache(ImageCacheFactory.create(context, imageRequest));
    }

    /**
     * Replaces rather than appends: existing rows are cleared before the new list is copied in. A
     * null list throws immediately.
     */
    final void addList(List list) {
        if (list == null) {
            throw new NullPointerException("can not add null rank list");
        }

        if (items != null) {
            items.clear();
        }
        items.addAll(list);
        itemCount = items.size();
        notifyDataSetChanged();
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void setUserCardLauncher(RankUserCardLauncher userCardLauncher) {
        this.userCardLauncher = userCardLauncher;
    }

    public static void noOp() {}

    /**
     * Must be the last call on the adapter, because addList, getView and a second release
     * dereference items and imageLoader, which this sets to null.
     */
    public final void release() {
        context = null;
        itemCount = 0;
        imageLoader.getImageCache().clearCache();
        imageLoader = null;
        if (items != null) {
            items.clear();
        }
        items = null;

    }

}
