/*
 * Groups the text views and action button of one item row so an adapter can hold them together.
 */
package com.galmeto.meshow.room;

import android.widget.Button;
import android.widget.TextView;

final class ItemViewHolder
{
    TextView nameView;
    TextView priceView;
    TextView timeView;
    Button actionButton;

    ItemViewHolder(ItemListAdapter adapter)
    {
    }
}
