/*
 * Builds a warning or reminder line: a label, the clickable sender, optionally the word for "to"
 * and the clickable target, then the warning or reminder text and the content. The type argument
 * serves both as the colour of the label pieces and as the switch between the two texts. A local
 * pointer follows the text length so that each span starts where its piece was appended. Name
 * clicks go to the listener set through setListener.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class WarningMessage implements ChatMessage {
    private SpannableStringBuilder message = new SpannableStringBuilder();
    /**
     * Read by WarningFromSpan and WarningToSpan at click time, so it can be set after
     * construction.
     */
    FriendClickCallback listener;
    public WarningMessage(Context context, ChatUser from, ChatUser to, CharSequence content, int type) {
        // A null sender is rejected up front, while a null receiver just drops the "to" part.
        if (from == null) {
            throw new NullPointerException("message send from can't be null");
        }


        String who = context.getString(R.string.kk_room_kk_msg);
        int whoLength = who.length();
        message.append(who);
        message.setSpan(new ForegroundColorSpan(type), 0, whoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int pointer = whoLength;

        String userName = from.name;
        message.append(userName);
        message.setSpan(new WarningFromSpan(this, userName, from.userId), pointer,
                pointer + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointer += userName.length();

        // 至
        if (to != null) {
            String to1 = context.getString(R.string.kk_to);
            message.append(to1);
            // Only one character is coloured here, so kk_to is taken to be one character long.
            message.setSpan(new ForegroundColorSpan(type), pointer, pointer + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointer += 1;

            String toName = to.name;
            message.append(toName);
            message.setSpan(new WarningToSpan(this, toName, to.userId), pointer, pointer
                    + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointer += toName.length();
        }

        // 发布警告 or 发布提醒:
        if (type == WARNING_COLOR) {
            message.append(context.getString(R.string.kk_room_warning_str));
        } else {
            message.append(context.getString(R.string.kk_room_remind_str));
        }
        // Colours the first five characters of whichever text was just appended. Because content
        // is appended only afterwards, setSpan throws if that text is shorter than five
        // characters.
        message.setSpan(new ForegroundColorSpan(type), pointer, pointer + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.append(content);
    }

    @Override
    public void bindView(View view) {
        // Every span implementing BindableSpan receives the view, even a null one, before the text
        // is set.
        BindableSpan[] spans = message.getSpans(0, message.length(), BindableSpan.class);
        if (null != spans) {
            for (BindableSpan span : spans) {
                span.bindView(view);
            }
        }
        if (null != view) {
            ((TextView) view).setText(message);
        }
    }

    public void clear() {
        this.message.clear();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    private boolean visible;

    @Override
    public void setVisible(boolean show) {
        this.visible = show;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Compared with the type argument, so a caller passing this colour gets the warning wording;
     * any other colour gets the reminder wording.
     */
    public static final int WARNING_COLOR = Color.parseColor("#ff9900");
    private static final String TAG = WarningMessage.class.getSimpleName();

    public void setListener(FriendClickCallback listener) {
        this.listener = listener;
    }
}
