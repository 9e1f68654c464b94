package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Row view of a ChatListView: a text line whose name and link spans take clicks.
 */
public class ChatItemView extends TextView {

    public ChatItemView(Context context) {
        this(context, null);
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        setMovementMethod(LinkMovementMethod.getInstance());
        setFocusable(false);
    }
}
