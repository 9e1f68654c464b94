package com.galmeto.meshow.room.chat;

import android.view.View;

/**
 * A span that is told which row view shows it before the text is set.
 */
public interface BindableSpan {
    void bindView(View view);
}
