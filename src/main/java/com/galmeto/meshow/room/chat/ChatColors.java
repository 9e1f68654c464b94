package com.galmeto.meshow.room.chat;

import android.graphics.Color;

/**
 * Text colours of the chat lines.
 */
public final class ChatColors {
    /** Colour of plain chat and system text. */
    public static final int BASE_COLOR = Color.parseColor("#666666");
    /** Colour of the own public messages. */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#D61751");

    private ChatColors() {
    }
}
