/*
 * English counterpart of RegisterLinkSpan: it keeps only the opener and, on click, opens the same
 * fixed registration address through it, or does nothing if the opener is null.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.meshow.room.chat.txt2html.EmoticonHtmlConverter;

final class RegisterLinkSpanEn extends UrlClickSpan {

    private EmoticonHtmlConverter opener;

    RegisterLinkSpanEn(GuestWelcomeMessage guestWelcomeMessage, EmoticonHtmlConverter opener) {
        this.opener = opener;
    }

    @Override
    public final void onClick(View widget) {
        super.onClick(widget);
        if(this.opener != null){
            opener.openUrl("http://www.liveroom.example/registerFromRoom");
        }
    }
}
