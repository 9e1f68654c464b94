package com.galmeto.meshow.room.chat;

import android.text.TextPaint;

/**
 * A link inside a chat line: link coloured and underlined. Subclasses open the address.
 */
abstract class UrlClickSpan extends ClickSpanBase {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
