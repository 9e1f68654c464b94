package com.galmeto.meshow.room.chat.txt2html;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link of converted text. A tap hands the address to the converter; without one nothing opens.
 */
final class TxtUrlSpan extends ClickableSpan {
    private String url;
    private EmoticonHtmlConverter converter;

    TxtUrlSpan(String url, EmoticonHtmlConverter converter) {
        this.url = url;
        this.converter = converter;
    }

    @Override
    public void onClick(View widget) {
        if (converter != null) {
            converter.openUrl(url);
        }
    }
}
