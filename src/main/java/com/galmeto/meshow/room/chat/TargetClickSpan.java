/*
 * Clickable span owned by a ChatColors2. After the base click handling, it hands the stored word
 * and id to the owner's listener if the listener is not null at that moment.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class TargetClickSpan extends ClickSpanBase {
    private ChatColors2 owner;

    private String word;
    /** word代表的id */
    private int position;

    TargetClickSpan(ChatColors2 owner, String word, int position) {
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
