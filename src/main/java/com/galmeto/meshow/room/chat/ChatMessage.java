package com.galmeto.meshow.room.chat;

import android.view.View;

/**
 * One line of a ChatListView. bindView draws the line into the row view.
 */
public interface ChatMessage {
    void bindView(View view);

    void clear();

    long getDuration();

    void setVisible(boolean visible);

    boolean isVisible();
}
