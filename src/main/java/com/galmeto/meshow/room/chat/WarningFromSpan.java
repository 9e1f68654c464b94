/*
 * Clickable span over the sender's name in a WarningMessage. A click runs the base handling and
 * then passes the name and user id to the owner's listener, if one is set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class WarningFromSpan extends ClickSpanBase {
    private WarningMessage owner;

    private String word;
    private int position;

    WarningFromSpan(WarningMessage owner, String word, int position) {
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
