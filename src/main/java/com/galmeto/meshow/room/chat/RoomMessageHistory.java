package com.galmeto.meshow.room.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Screen of the room's earlier chat lines. The member menu opened from a name here answers through
 * getInstance().setResult(...) and finish(), so the screen that started it gets the chosen action.
 * Only one is open at a time; getInstance is null when none is.
 */
public class RoomMessageHistory extends Activity {

    private static RoomMessageHistory instance;

    private static final java.util.ArrayList<ChatMessage> history = new java.util.ArrayList<ChatMessage>();

    public static RoomMessageHistory getInstance() {
        return instance;
    }

    /**
     * Records a line for the history screen; the oldest lines go past ChatListView.MAX_LINES.
     */
    public static void record(ChatMessage line) {
        synchronized (history) {
            history.add(line);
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
            for (ChatMessage line : history) {
                list.add(line);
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
