package com.galmeto.meshow.room.chat;

import android.graphics.Color;

/**
 * Colours of the room inspector's lines.
 */
public final class InspectorColors {
    /** Colour of an inspector's reminder. Warnings use WarningMessage.WARNING_COLOR. */
    public static final int REMIND_COLOR = Color.parseColor("#3399FF");

    private InspectorColors() {
    }
}
