package com.galmeto.meshow.room.chat;

import android.view.View;

/**
 * Target name of an ImageMessage outside the English layout; a click passes the name and id on.
 */
final class NameClickSpan extends ClickSpanBase {
    private ImageMessage owner;

    private String word;
    /** word代表的id */
    private int position;

    NameClickSpan(ImageMessage owner, String word, int position) {
        this.owner = owner;
        this.word = word;
        this.position = position;
    }

    @Override
    public final void onClick(View widget) {
        super.onClick(widget);
        if (this.owner.listener != null) {
            this.owner.listener.onClick(this.word, this.position);
        }
    }
}
