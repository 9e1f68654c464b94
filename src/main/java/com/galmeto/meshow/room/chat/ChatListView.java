/*
 * Each add method builds a ChatMessage of its own kind, sets the current item listener on it where
 * it has one, and passes it to add. add runs addOnMain at once on the main thread, or posts a
 * ChatLineAdder from any other thread. addOnMain appends the line, records lines of the public
 * list, trims the oldest lines and notifies the adapter. clear cancels pending posts before
 * emptying the list; release also drops the listener and converter and detaches the adapter.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.room.chat.txt2html.EmoticonHtmlConverter;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

/**
 * A room chat list (the public one or the private one). Lines may be added from any thread; they
 * reach the list on the main thread. The list keeps the last MAX_LINES lines and follows the
 * newest one while the user is at the bottom. Clicks on user names go to the item listener.
 */
public class ChatListView {

    static final int MAX_LINES = 100;

    private Context context;
    private boolean isPublic;
    private ListView listView;
    /**
     * ChatListAdapter reads this list directly; addOnMain appends to it only on the main thread.
     */
    final ArrayList<ChatMessage> lines = new ArrayList<ChatMessage>();
    private ChatListAdapter adapter;
    /**
     * Bound to the main looper, so posted lines and their adapter updates run on the UI thread
     * whatever thread called add.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    FriendClickCallback itemListener;
    private EmoticonHtmlConverter converter;

    public ChatListView(Context context, boolean isPublic) {
        this.context = context;
        this.isPublic = isPublic;
        listView = new ListView(context);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setStackFromBottom(true);
        adapter = new ChatListAdapter(this);
        listView.setAdapter(adapter);
    }

    public final View getView() {
        return listView;
    }


    /**
     * Only lines added after this call get the new listener; lines already in the list keep the
     * one they were built with.
     */
    public final void setOnItemClickListener(FriendClickCallback listener) {
        this.itemListener = listener;
    }

    public final void setTextConverter(EmoticonHtmlConverter converter) {
        this.converter = converter;
    }

    public final void addChatMessage(ChatUser from, boolean highlighted, ChatUser to,
            CharSequence text) {
        ChatColors2 line = ChatColors2.chatLine(context, from, to, text);
        line.setListener(itemListener);
        add(line);
    }

    /**
     * The gift name is looked up by id in GiftManager; a null name is left off the line, while the
     * count and unit are still shown.
     */
    public final void addGiftMessage(ChatUser from, ChatUser to, int giftId, int count,
            String unit, long sendTime) {
        String giftName = GiftManager.getInstance().getGiftName(giftId);
        ChatColors2 line = ChatColors2.giftLine(context, from, to, giftName, count, unit);
        line.setListener(itemListener);
        add(line);
    }

    /**
     * System text may hold html (links, colours); links open through the text converter.
     */
    public final void addSystemMessage(String text) {
        if (text == null) {
            return;
        }
        // Uses whichever converter was last set. Spanned output keeps its own spans, because
        // textLine applies the base colour only to plain text.
        CharSequence content = ApiHelper.parseTxtToHtml(text, null, null, converter,
                ChatColors.BASE_COLOR);
        add(ChatColors2.textLine(content, ChatColors.BASE_COLOR));
    }

    /**
     * A kick or shut-up line: "target text by user". type is the socket message type.
     */
    public final void addOperationMessage(ChatUser user, ChatUser target, String text, int type) {
        if (user == null || target == null) {
            return;
        }
        PairMessage line = new PairMessage(context, user, target, text, type);
        line.setListener(itemListener);
        add(line);
    }

    public final void addUserIn(ChatUser user, boolean admin, Car car) {
        ChatColors2 line = ChatColors2.userInLine(context, user, admin, car);
        line.setListener(itemListener);
        add(line);
    }

    public final void addGiftWin(ChatUser user, String giftName, int count, long reward) {
        PrizeMessage line = new PrizeMessage(context, user, giftName, count, reward);
        line.setListener(itemListener);
        add(line);
    }

    public final void addRemindMessage(ChatUser from, ChatUser to, CharSequence text) {
        WarningMessage line = new WarningMessage(context, from, to, text,
                InspectorColors.REMIND_COLOR);
        line.setListener(itemListener);
        add(line);
    }

    public final void addWarningMessage(ChatUser from, ChatUser to, CharSequence text) {
        WarningMessage line = new WarningMessage(context, from, to, text,
                WarningMessage.WARNING_COLOR);
        line.setListener(itemListener);
        add(line);
    }

    public final void addLuckyStarMessage(String userName, String prize) {
        add(new LuckyStarMessage(context, userName, prize));
    }


    /**
     * The hint for visitors that the owner is calling, with the register link.
     */
    public final void showRoomCallTip() {
        add(new GuestWelcomeMessage(context, converter));
    }

    public final void add(ChatMessage message) {
        if (message == null) {
            return;
        }
        // Posts from one background thread run in the order they were sent, so that thread's lines
        // keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addOnMain(message);
        } else {
            handler.post(new ChatLineAdder(this, message));
        }
    }

    final void addOnMain(ChatMessage message) {
        lines.add(message);
        if (isPublic) {
            // Only the public list keeps a history, and a line is recorded before trimming, so a
            // line dropped at once is still recorded.
            RoomMessageHistory.record(context, message);
        }
        // Each dropped line is cleared so its text is let go. For example, with 100 lines an add
        // makes 101, and index 0 is removed and cleared, leaving 100.
        while (lines.size() > MAX_LINES) {
            lines.remove(0).clear();
        }
        adapter.notifyDataSetChanged();
    }

    public final void clear() {
        // Pending ChatLineAdder posts are removed first, so lines queued before this call are
        // dropped instead of showing up in the emptied list.
        handler.removeCallbacksAndMessages(null);
        for (ChatMessage line : lines) {
            line.clear();
        }
        lines.clear();
        adapter.notifyDataSetChanged();
    }

    public final void release() {
        clear();
        itemListener = null;
        converter = null;
        listView.setAdapter(null);
    }
}
