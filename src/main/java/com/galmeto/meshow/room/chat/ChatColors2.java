package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.shop.Car;

/**
 * A chat line built from user names and texts: a chat message, a gift line or an entry line. Each
 * user name is a clickable span that passes the name and the user id to listener.
 */
public final class ChatColors2 implements ChatMessage {

    private SpannableStringBuilder message = new SpannableStringBuilder();

    FriendClickCallback listener;

    private boolean visible;

    private ChatColors2() {
    }

    /**
     * "from to target: text". A target of null or with id -1 (all) is left out.
     */
    public static ChatColors2 chatLine(Context context, ChatUser from, ChatUser to,
            CharSequence text) {
        ChatColors2 line = new ChatColors2();
        line.appendUser(from, 0);
        if (to != null && to.userId != -1 && to.name != null) {
            line.appendText(" " + context.getString(R.string.kk_to) + " ", ChatColors.BASE_COLOR);
            line.appendUser(to, 1);
        }
        line.appendText(": ", ChatColors.BASE_COLOR);
        if (text != null) {
            line.message.append(text);
        }
        return line;
    }

    /**
     * "from send to target count unit giftName".
     */
    public static ChatColors2 giftLine(Context context, ChatUser from, ChatUser to,
            String giftName, int count, String unit) {
        ChatColors2 line = new ChatColors2();
        line.appendUser(from, 3);
        line.appendText(" " + context.getString(R.string.kk_send_to) + " ",
                ChatColors.BASE_COLOR);
        line.appendUser(to, 1);
        line.appendText(" " + count + (unit == null ? "" : unit) + " ", ChatColors.HIGHLIGHT_COLOR);
        if (giftName != null) {
            line.appendText(giftName, ChatColors.HIGHLIGHT_COLOR);
        }
        return line;
    }

    /**
     * Entry line of a notable user: an admin mark, the name, the car when there is one, and the
     * welcome text.
     */
    public static ChatColors2 userInLine(Context context, ChatUser user, boolean admin, Car car) {
        ChatColors2 line = new ChatColors2();
        if (admin) {
            line.appendText(context.getString(R.string.kk_chat_admin_mark), ChatColors.HIGHLIGHT_COLOR);
        }
        line.appendUser(user, 2);
        if (car != null && car.name != null) {
            line.appendText(" " + context.getString(R.string.kk_chat_drive) + " ",
                    ChatColors.BASE_COLOR);
            line.appendText(car.name, ChatColors.HIGHLIGHT_COLOR);
        }
        line.appendText(" " + context.getString(R.string.kk_chat_come_in), ChatColors.BASE_COLOR);
        return line;
    }

    /**
     * A line of text in one colour, such as a converted system message.
     */
    public static ChatColors2 textLine(CharSequence text, int color) {
        ChatColors2 line = new ChatColors2();
        if (text != null) {
            line.message.append(text);
            if (!(text instanceof Spanned)) {
                line.message.setSpan(new ForegroundColorSpan(color), 0, line.message.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return line;
    }

    private void appendText(String text, int color) {
        int start = message.length();
        message.append(text);
        message.setSpan(new ForegroundColorSpan(color), start, message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * kind 0: sender, 1: target, 2: entering user, 3: gift sender.
     */
    private void appendUser(ChatUser user, int kind) {
        if (user == null) {
            return;
        }
        String name = user.name != null ? user.name : String.valueOf(user.userId);
        int start = message.length();
        message.append(name);
        Object span;
        switch (kind) {
            case 0:
                span = new SenderClickSpan(this, name, user.userId);
                break;
            case 1:
                span = new TargetClickSpan(this, name, user.userId);
                break;
            case 2:
                span = new ItemClickSpan(this, name, user.userId);
                break;
            default:
                span = new ValueClickSpan(this, name, user.userId);
                break;
        }
        message.setSpan(span, start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setListener(FriendClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View view) {
        if (view != null) {
            ((TextView) view).setText(message);
        }
    }

    @Override
    public void clear() {
        message.clear();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
