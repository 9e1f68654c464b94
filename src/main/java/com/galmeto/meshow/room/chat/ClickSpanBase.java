package com.galmeto.meshow.room.chat;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the clickable words in chat lines: link coloured, not underlined. The base click drops
 * the selection that the link movement leaves on the row, so the word does not stay highlighted.
 */
public abstract class ClickSpanBase extends ClickableSpan implements BindableSpan {
    public static final int LINK_COLOR = 0xFF3A8FD9;

    protected View view;

    @Override
    public void bindView(View view) {
        this.view = view;
    }

    @Override
    public void onClick(View widget) {
        if (widget instanceof TextView) {
            CharSequence text = ((TextView) widget).getText();
            if (text instanceof Spannable) {
                Selection.removeSelection((Spannable) text);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(LINK_COLOR);
        ds.setUnderlineText(false);
    }
}
