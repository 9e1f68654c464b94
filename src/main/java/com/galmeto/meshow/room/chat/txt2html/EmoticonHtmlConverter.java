package com.galmeto.meshow.room.chat.txt2html;

import android.graphics.drawable.Drawable;

/**
 * What TxtToHtmlParser asks its host for: the picture of an emoticon named in an img tag, and the
 * opening of a link that the user taps.
 */
public interface EmoticonHtmlConverter {
    /**
     * Returns the emoticon drawable for an img source, with its bounds set, or null when the source
     * is no emoticon.
     */
    Drawable getEmoticon(String source);

    void openUrl(String url);
}
