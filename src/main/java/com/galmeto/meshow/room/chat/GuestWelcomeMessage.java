/*
 * Builds a fixed welcome hint for guests from a string resource, gives all of it the base colour,
 * and makes a short stretch of it clickable so that it opens registration through the given
 * converter. The text is built once in the constructor. bindView only puts it into a TextView, and
 * clear empties it for good.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.txt2html.EmoticonHtmlConverter;

/**
 * 注册链接消息
 * 
 */
public final class GuestWelcomeMessage implements ChatMessage {

    private SpannableStringBuilder message = new SpannableStringBuilder();

    public GuestWelcomeMessage(Context mContext, EmoticonHtmlConverter opener) {
        String hintMsg = mContext.getString(R.string.kk_room_guest_private_msg);
        message.append(hintMsg);
        message.setSpan(new ForegroundColorSpan(ChatColors.BASE_COLOR), 0, message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String langCode = mContext.getResources().getConfiguration().locale.getLanguage();
        // 提示语中注册链接文字的位置
        if (langCode.equals("en")){
            // The clickable range is fixed by index: characters 53 to 56 for English and 14 to 15
            // otherwise. It lands on the link word only while the resource text keeps that word at
            // those places, and setSpan throws if the text is shorter than the end index.
            message.setSpan(new RegisterLinkSpanEn(this, opener), 53, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            message.setSpan(new RegisterLinkSpan(this, opener), 14, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void bindView(View view) {
        // The view must be a TextView; a null view is skipped.
        if (null != view) {
            ((TextView) view).setText(message);
        }
    }

    @Override
    public void clear() {
        this.message.clear();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVisible(boolean visible) {
        //not support
    }

    /**
     * Always reports not visible, and setVisible does nothing, so visibility can't be switched on
     * for this message.
     */
    @Override
    public boolean isVisible() {
        return false;
    }
}
