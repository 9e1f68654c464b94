/*
 * Clickable span over the first name in the English layout of a PairMessage. A click passes that
 * name and its user id to the owner's listener, if one is set at that moment.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class PairFromEnSpan extends ClickSpanBase {
    private PairMessage owner;

    private String word;
    private int position;

    PairFromEnSpan(PairMessage owner, String word, int position) {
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
