package com.galmeto.meshow.room.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.ListView;

/**
 * Screen of the room's earlier public chat lines. The member menu opened over it (MemberPopup with
 * MemberActionReceiver) answers through getInstance().setResult(...) and finish(), so the screen
 * that started it gets the chosen action. Only one is open at a time; getInstance is null when
 * none is.
 */
public class RoomMessageHistory extends Activity {

    private static RoomMessageHistory instance;

    private static final java.util.ArrayList<CharSequence> history = new java.util.ArrayList<CharSequence>();

    public static RoomMessageHistory getInstance() {
        return instance;
    }

    /**
     * Records a copy of a line's text, without its name links, for the history screen: the room
     * blanks its own lines when it is left. The oldest lines go past ChatListView.MAX_LINES.
     */
    public static void record(Context context, ChatMessage line) {
        ChatItemView view = new ChatItemView(context);
        line.bindView(view);
        SpannableString text = new SpannableString(view.getText());
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            text.removeSpan(span);
        }
        synchronized (history) {
            history.add(text);
            while (history.size() > ChatListView.MAX_LINES) {
                history.remove(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ChatListView list = new ChatListView(this, false);
        synchronized (history) {
            for (CharSequence line : history) {
                list.add(ChatColors2.textLine(line, ChatColors.BASE_COLOR));
            }
        }
        ListView view = (ListView) list.getView();
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
