/*
 * Builds a pairing line linking two users, with each name clickable and reporting to the listener
 * set through setListener. The layout depends on the device language. English puts the first user,
 * the content, the kk_by text and then the second user; other languages put the first user, kk_by,
 * the second user and then the content. A user whose id matches the current actor id is shown as
 * the kk_me string.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;

/**
 * 结对消息显示
 *
 */

public final class PairMessage implements ChatMessage {
    private static final String TAG = ChatColors2.class.getSimpleName();
    private SpannableStringBuilder message = new SpannableStringBuilder();
    /**
     * Read by the four name spans when they are clicked, so it can be set after construction.
     */
    FriendClickCallback listener;

    public PairMessage(Context context, ChatUser to, ChatUser from, CharSequence content, int type) {
        int actorId = UserSettings.getInstance().getActorId();
        String loc = context.getResources().getConfiguration().locale.getLanguage();
        if(loc.equals("en")){
            int fromId = from.userId;
            // An actor id of 0 matches nobody, so every user keeps their name. Otherwise the user
            // whose id equals the actor id is shown as kk_me, and the span still carries their id.
            String fromName = ((actorId == 0 || fromId != actorId) ? from.name : context.getString(R.string.kk_me));
            message.append(fromName);
            message.setSpan(new PairFromEnSpan(this, fromName, fromId), 0, 0 + fromName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.append(content);
            message.append(context.getString(R.string.kk_by));
            int toId = to.userId;
            String toName = ((actorId == 0 || toId != actorId) ? to.name : context.getString(R.string.kk_me));
            // The second name's span starts at the length of the text built so far, so it follows
            // content plus kk_by.
            int start = message.length();
            message.append(toName);
            message.setSpan(new PairToEnSpan(this, toName, toId), start, start + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += toName.length();
        } else {
            int fromId = from.userId;
            String fromName = ((actorId == 0 || fromId != actorId) ? from.name : context.getString(R.string.kk_me));
            message.append(fromName);
            message.setSpan(new PairFromSpan(this, fromName, fromId), 0, 0 + fromName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.append(context.getString(R.string.kk_by));
            // The second span is placed one character past the first name, which assumes kk_by is
            // exactly one character. With a 3-letter first name and a 4-letter second name, it
            // covers indexes 4 to 7.
            int start = 0 + fromName.length() +1;
            int toId = to.userId;
            String toName = ((actorId == 0 || toId != actorId) ? to.name : context.getString(R.string.kk_me));
            message.append(toName);
            message.setSpan(new PairToSpan(this, toName, toId), start, start + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += toName.length();
            message.append(content);
        }

    }

    @Override
    public void bindView(View view) {
        // The view must be a ChatItemView; null is ignored.
        if (null == view)
            return;
        ((ChatItemView) view).setText(message);
    }

    @Override
    public void clear() {
        this.message.clear();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * Visibility can't be changed: setVisible is empty and isVisible returns false.
     */
    @Override
    public void setVisible(boolean show) {
    }

    public void setListener(FriendClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

}
